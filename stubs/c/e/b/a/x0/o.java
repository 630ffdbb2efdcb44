// Stand-in for the media player library, which is served in no version with this API: the bandwidth meter, which this stand-in does not use.
package c.e.b.a.x0;

public class o {
}
