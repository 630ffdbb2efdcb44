// Stand-in for the media player library, which is served in no version with this API: what every media source holds, the URI that the player reads and the factory it reads it through.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public abstract class MediaSource {
    public final Uri uri;
    public final DefaultDataSourceFactory dataSourceFactory;

    protected MediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
