// Stand-in for the media player library, which is served in no version with this API: the source that wraps the one a player is prepared with; it plays that source once, looping is not stood in, so a stream's end still reaches the listeners.
package com.google.android.exoplayer2.source;

public class LoopingMediaSource extends MediaSource {

    public LoopingMediaSource(MediaSource source) {
        super(source.uri, source.dataSourceFactory);
    }
}
