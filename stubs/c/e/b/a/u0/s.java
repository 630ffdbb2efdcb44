// Stand-in for the media player library, which is served in no version with this API: the media source that a player is prepared with.
package c.e.b.a.u0;

import android.net.Uri;

public class s {
    public final Uri uri;
    public final c.e.b.a.x0.q dataSourceFactory;

    public s(q source) {
        this.uri = source.uri;
        this.dataSourceFactory = source.dataSourceFactory;
    }

    public s(c.e.b.a.u0.m0.k source) {
        this.uri = source.uri;
        this.dataSourceFactory = source.dataSourceFactory;
    }
}
