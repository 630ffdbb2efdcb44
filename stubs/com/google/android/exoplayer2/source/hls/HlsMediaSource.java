// Stand-in for the media player library, which is served in no version with this API: an HLS media source; this stand-in reads its URI as bytes.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class HlsMediaSource extends MediaSource {
    public HlsMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, int minLoadableRetryCount, Handler eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
