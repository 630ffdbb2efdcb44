/*
 * Receives the notification's play, pause and delete actions and the system media-button
 * broadcasts, and turns them into commands for SongService through the shared handlers in
 * PlaybackState. Play and pause go to controlHandler with the localized label in msg.obj. Next and
 * previous move currentIndex around the shared list and then wake stationHandler. Delete stops the
 * service directly.
 */
package org.galvovel.fmradioon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import org.galvovel.fmradioon.R;
import org.galvovel.fmradioon.service.SongService;
import org.galvovel.fmradioon.util.PlaybackState;

/** Turns the notification's buttons and the media buttons into commands for SongService. */
public class NotificationBroadcast extends BroadcastReceiver {

    /**
     * Returns the runtime class, so a subclass reports itself rather than this class.
     */
    public Class<?> getComponentClass() {
        return getClass();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SongService.PLAY_ACTION.equals(action)) {
            control(context, R.string.play);
        } else if (SongService.PAUSE_ACTION.equals(action)) {
            control(context, R.string.pause);
        } else if (SongService.DELETE_ACTION.equals(action)) {
            context.stopService(new Intent(context, SongService.class));
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only ACTION_DOWN is acted on, so a key press gives one command and not a second one
            // on release. An intent without a key event is ignored.
            if (key == null || key.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (key.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    control(context, R.string.play);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    control(context, R.string.pause);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // Toggle keys choose by the shared flag: when paused they send play, otherwise
                    // pause.
                    control(context, PlaybackState.paused ? R.string.play : R.string.pause);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    switchStation(1);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    switchStation(-1);
                    break;
            }
        }
    }

    /** SongService sets the handlers when it starts; before that there is nothing to command. */
    private void control(Context context, int label) {
        if (PlaybackState.controlHandler != null) {
            Message.obtain(PlaybackState.controlHandler, 0, context.getString(label)).sendToTarget();
        }
    }

    private void switchStation(int step) {
        int count = PlaybackState.stations.size();
        // count > 0 keeps the modulo below from dividing by zero when the list is empty.
        if (PlaybackState.stationHandler != null && count > 0) {
            // Adding count before the modulo keeps the index non-negative when stepping back. With
            // 3 stations, index 0 and step -1 give (0 - 1 + 3) % 3 = 2, and index 2 with step 1
            // gives 0.
            PlaybackState.currentIndex = (PlaybackState.currentIndex + step + count) % count;
            // The message carries no data, so the index must be written before it is sent; the
            // handler plays the station at the new index.
            PlaybackState.stationHandler.sendEmptyMessage(0);
        }
    }
}
