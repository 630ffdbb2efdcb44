package audio;

import android.media.audiofx.Equalizer;

/** Holds the one Equalizer that the plug-in's calls share; "init" sets it. */
public class EqualizerHolder {
    /**
     * Stays null until an "init" call; the tests set it back to null before each case.
     */
    public static Equalizer equalizer;
}
