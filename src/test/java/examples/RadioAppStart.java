/*
 * Runs the real screen and service together and only reports: it prints the station names, each
 * change of the status line while the service runs, the notification's title and category lines,
 * and any dialog that was shown. It makes no assertions, so it fails only if a step throws.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.galvovel.fmradioon.MainActivity;
import org.galvovel.fmradioon.R;
import org.galvovel.fmradioon.service.SongService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the radio app under Robolectric: opens MainActivity, taps the first station, runs the
 * SongService that the tap starts and prints what the screen and the notification show.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioAppStart {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView stations = activity.findViewById(R.id.stations);
        for (int i = 0; i < stations.getCount(); i++) {
            System.out.println("station: " + stations.getItemAtPosition(i));
        }

        // Tapping row 0 stores the first station and asks for SongService. Robolectric records the
        // start request but does not run the service, so the service is built by hand from that
        // recorded intent.
        stations.performItemClick(null, 0, 0);
        TextView status = activity.findViewById(R.id.status);
        System.out.println("status: " + status.getText());
        Intent started = shadowOf(activity).getNextStartedService();
        // The service is created, then given one start command with no flags and startId 1.
        ServiceController<SongService> service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1);
        String shown = "";
        // About two seconds in all: 40 rounds of running pending main-looper work and sleeping 50
        // ms. A status is printed only when it changes, so each state appears once.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!shown.equals(status.getText().toString())) {
                shown = status.getText().toString();
                System.out.println("status: " + shown);
            }
            Thread.sleep(50);
        }

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflating the big RemoteViews into a throwaway parent gives the views the system would
        // show, so their texts can be read.
        View view = notification.bigContentView.apply(activity, new FrameLayout(activity));
        System.out.println("notification: " + ((TextView) view.findViewById(R.id.textSongName)).getText()
                + " / " + ((TextView) view.findViewById(R.id.textAlbumName)).getText());
        // null when no dialog was shown during the run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        }
        // Destroying the service ends its player and threads, so nothing outlives the run.
        service.destroy();
    }
}
