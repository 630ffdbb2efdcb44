// Stand-in for the media player library, which is served in no version with this API: the load control, which this stand-in does not use.
package c.e.b.a;

public class f_2 {
}
