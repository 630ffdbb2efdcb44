// Stand-in for the media player library, which is served in no version with this API: a media source read through a data source factory.
package c.e.b.a.u0;

import android.net.Uri;
import android.os.Handler;

import c.e.b.a.p0.c_2;

public class q {
    public final Uri uri;
    public final c.e.b.a.x0.q dataSourceFactory;

    public q(Uri uri, c.e.b.a.x0.q dataSourceFactory, c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
