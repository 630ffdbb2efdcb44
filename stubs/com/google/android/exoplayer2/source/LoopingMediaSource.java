// Stand-in for the media player library, which is served in no version with this API: the source that wraps the one a player is prepared with; it plays that source once, looping is not stood in, so a stream's end still reaches the listeners.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class LoopingMediaSource {
    public final Uri uri;
    public final DefaultDataSourceFactory dataSourceFactory;

    public LoopingMediaSource(ExtractorMediaSource source) {
        this.uri = source.uri;
        this.dataSourceFactory = source.dataSourceFactory;
    }

    public LoopingMediaSource(HlsMediaSource source) {
        this.uri = source.uri;
        this.dataSourceFactory = source.dataSourceFactory;
    }
}
