// Stand-in for the media player library, which is served in no version with this API: the track selector.
package c.e.b.a.w0;

public class c_2 {
    public c_2(a_2.a_3 trackSelectionFactory) {
    }
}
