package org.galvovel.fmradioon.player;

import android.content.Context;
import android.os.Message;

import org.galvovel.fmradioon.R;
import org.galvovel.fmradioon.util.PlaybackState;

/** The stream ended: it is shown as paused through the play/pause path. */
public class PlaybackEndHandler {

    /**
     * Needs controlHandler set by SongService; sendToTarget needs a target.
     */
    public static void handle(Context context) {
        Message.obtain(PlaybackState.controlHandler, 0, context.getString(R.string.pause)).sendToTarget();
    }
}
