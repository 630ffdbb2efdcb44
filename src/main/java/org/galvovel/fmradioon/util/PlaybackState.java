package org.galvovel.fmradioon.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/** Playback state shared by SongService, MainActivity and NotificationBroadcast. */
public class PlaybackState {
    /**
     * MainActivity empties this before each new start; NotificationBroadcast keeps currentIndex
     * within its size.
     */
    public static List<Station> stations = new ArrayList<>();
    public static int currentIndex = 0;
    /**
     * True while paused; toggle keys and the status line read it.
     */
    public static boolean paused = false;
    /** Plays stations[currentIndex]; set by SongService. */
    public static Handler stationHandler;
    /** Takes the localized "play" or "pause" label as msg.obj; set by SongService. */
    public static Handler controlHandler;
}
