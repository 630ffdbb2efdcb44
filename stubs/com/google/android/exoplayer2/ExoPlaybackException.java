// Stand-in for the media player library, which is served in no version with this API: a playback error, with the failure that caused it.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
