// Stand-in for the media player library, which is served in no version with this API: the user agent that the data source sends.
package c.e.b.a.y0;

import android.content.Context;
import android.os.Build;

public class f0 {
    public static String c(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + context.getPackageName();
    }
}
