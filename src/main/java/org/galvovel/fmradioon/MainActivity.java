/*
 * Shows the bundled stations in a list and plays the tapped one by writing it into the "url"
 * preferences and restarting SongService. The static activityContext field lets SongService and
 * the static callbacks reach whichever MainActivity is open. The static on... methods turn player
 * events into text on the status line. They do nothing when no MainActivity is open. onDestroy
 * clears activityContext only when it still points at this instance, so a newer screen stays
 * reachable.
 */
package org.galvovel.fmradioon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.fmradioon.service.SongService;
import org.galvovel.fmradioon.util.PlaybackState;
import org.galvovel.fmradioon.util.Station;
import org.galvovel.fmradioon.util.StationRepository;

/** Lists the bundled stations; a tap plays one through SongService. One line shows the player's state. */
public class MainActivity extends Activity {

    /** The open MainActivity, or null; SongService shows its dialog on it. */
    public static Context activityContext;

    /**
     * The one-line player state, written by play() and by the static callbacks through showStatus.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before the list is built, so the service and the callbacks can find this screen once
        // any station is tapped.
        activityContext = this;
        status = findViewById(R.id.status);

        // stations and names are filled in the same order and share indexes, so the list position
        // of a tap maps straight back to its Station.
        final List<Station> stations = StationRepository.loadStations(this);
        List<String> names = new ArrayList<>();
        for (Station station : stations) {
            names.add(station.name);
        }
        ListView list = findViewById(R.id.stations);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, and therefore stations as well.
                play(stations.get(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // If a second MainActivity has already replaced the field, it is left as it is so that
        // screen keeps its callbacks.
        if (activityContext == this) {
            activityContext = null;
        }
        super.onDestroy();
    }

    private void play(Station station) {
        // The chosen station reaches SongService only through these preferences. apply() updates
        // the in-memory values at once, so they are readable before startService below even though
        // the disk write happens later.
        getSharedPreferences("url", Context.MODE_PRIVATE).edit()
                .putString("link", station.link)
                .putString("nome", station.name)
                .putString("categ", station.category)
                .putString("imagem", station.image)
                .apply();
        // A running service keeps its list and player, so it is stopped and the list emptied first.
        Intent service = new Intent(this, SongService.class);
        stopService(service);
        PlaybackState.stations.clear();
        // The index goes back to 0 along with the emptied list, so it never points past the end of
        // it.
        PlaybackState.currentIndex = 0;
        startService(service);
        // The status shows the station name until the service reports progress through the
        // callbacks below.
        status.setText(station.name);
    }

    /**
     * Only a MainActivity has the status view, so any other Context in activityContext, or null,
     * drops the text silently.
     */
    private static void showStatus(CharSequence text) {
        if (activityContext instanceof MainActivity) {
            ((MainActivity) activityContext).status.setText(text);
        }
    }

    /**
     * Resolves the string resource through the open activity. With none open, nothing is shown and
     * nothing is thrown.
     */
    private static void showStatus(int text) {
        if (activityContext != null) {
            showStatus(activityContext.getText(text));
        }
    }

    public static void onBuffering() {
        showStatus(R.string.carregando);
    }

    public static void onPlaybackReady() {
        showStatus(R.string.tocando);
    }

    public static void onPlaybackError() {
        showStatus(R.string.erro);
    }

    public static void onProblemReport() {
        showStatus(R.string.desejae);
    }

    /**
     * Reads stations[currentIndex], so the shared list must be filled and the index in range when
     * this is called.
     */
    public static void onStationStarted() {
        showStatus(PlaybackState.stations.get(PlaybackState.currentIndex).name);
    }

    /**
     * Picks the text from the shared paused flag, so it must be called after the flag has been
     * updated.
     */
    public static void onPlayPauseChanged() {
        showStatus(PlaybackState.paused ? R.string.pausado : R.string.tocando);
    }
}
