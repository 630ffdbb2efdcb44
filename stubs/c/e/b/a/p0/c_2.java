// Stand-in for the media player library, which is served in no version with this API: the extractors factory; this stand-in reads the stream as bytes.
package c.e.b.a.p0;

public class c_2 {
}
