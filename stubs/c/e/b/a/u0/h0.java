// Stand-in for the media player library, which is served in no version with this API: track groups, which this stand-in does not use.
package c.e.b.a.u0;

public class h0 {
}
