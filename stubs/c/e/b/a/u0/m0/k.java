// Stand-in for the media player library, which is served in no version with this API: an HLS media source; this stand-in reads its URI as bytes.
package c.e.b.a.u0.m0;

import android.net.Uri;
import android.os.Handler;

import c.e.b.a.x0.q;

public class k {
    public final Uri uri;
    public final q dataSourceFactory;

    public k(Uri uri, q dataSourceFactory, int minLoadableRetryCount, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
