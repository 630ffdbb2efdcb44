// Stand-in for the media player library, which is served in no version with this API: the player factory.
package c.e.b.a;

import android.content.Context;

import c.e.b.a.w0.c_2;

public class k {
    public static i0 a(Context context, c_2 trackSelector, f_2 loadControl) {
        return new i0();
    }
}
