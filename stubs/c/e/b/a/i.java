// Stand-in for the media player library, which is served in no version with this API: a playback error, with the failure that caused it.
package c.e.b.a;

public class i extends Exception {
    public i(Throwable cause) {
        super(cause);
    }
}
