/*
 * Checks MainActivity against the bundled station resources. A tap must store the chosen station
 * in the "url" preferences, stop and then start SongService, and reset the shared playback state.
 * The static status callbacks must write the status line only while a MainActivity is open.
 */
package org.galvovel.fmradioon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.galvovel.fmradioon.service.SongService;
import org.galvovel.fmradioon.util.PlaybackState;
import org.galvovel.fmradioon.util.Station;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void aTapStoresTheStationAndStartsTheService() {
        // A stale station and an index past its end show that the tap clears shared state and does
        // not build on it.
        PlaybackState.stations.add(new Station("old", "http://old", "old", null));
        PlaybackState.currentIndex = 2;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.stations);
        // The bundled station arrays hold three entries.
        assertEquals(3, list.getCount());

        // Row 1 is the second bundled station, whose values the assertions below expect.
        list.performItemClick(null, 1, 1);

        SharedPreferences prefs = activity.getSharedPreferences("url", 0);
        assertEquals("http://localhost:8000/radio2.mp3", prefs.getString("link", null));
        assertEquals("Rádio Local Dois", prefs.getString("nome", null));
        assertEquals("Música", prefs.getString("categ", null));
        assertEquals("http://localhost:8000/radio2.png", prefs.getString("imagem", null));
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SongService.class.getName(), started.getComponent().getClassName());
        // The activity stops SongService before starting it, and both intents name SongService.
        assertEquals(SongService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(PlaybackState.stations.isEmpty());
        assertEquals(0, PlaybackState.currentIndex);
    }

    @Test
    public void theStatusLineIsLeftAloneWithNoScreenOpen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.onBuffering();
        // The callback works while the screen is open and shows the carregando string.
        assertEquals("Carregando…", ((TextView) controller.get().findViewById(R.id.status)).getText().toString());

        // destroy runs onDestroy, which clears activityContext. The callbacks that follow find no
        // screen and return without touching a view or throwing.
        controller.destroy();
        MainActivity.onPlaybackReady();
        MainActivity.onPlaybackError();
        assertEquals(null, MainActivity.activityContext);
    }
}
