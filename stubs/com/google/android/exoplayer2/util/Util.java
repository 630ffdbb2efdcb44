// Stand-in for the media player library, which is served in no version with this API: the user agent that the data source sends.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {
    /**
     * The library puts the app version and its own library name here, not the package name.
     */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + context.getPackageName();
    }
}
