// Stand-in for the media player library, which is served in no version with this API: the adaptive track selection and its factory.
package c.e.b.a.w0;

import c.e.b.a.x0.o;

public class a_2 {

    public static class a_3 {
        public a_3(o bandwidthMeter) {
        }
    }
}
