/*
 * Runs the real SongService under Robolectric against local HTTP streams and checks playback, the
 * notification, media keys, lock-screen controls, audio focus, album art, stream errors and
 * shutdown. setUp resets the shared static state and opens a MainActivity so the status line and
 * dialogs have a screen. tearDown destroys the service and stops the server. The player works on
 * its own threads, so tests poll with waitFor, which runs pending main-looper work between checks.
 * Several checks read private fields of the service and of RemoteControlClient by reflection.
 */
package org.galvovel.fmradioon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.galvovel.fmradioon.MainActivity;
import org.galvovel.fmradioon.R;
import org.galvovel.fmradioon.StreamServer;
import org.galvovel.fmradioon.data.ReportedStations;
import org.galvovel.fmradioon.receiver.NotificationBroadcast;
import org.galvovel.fmradioon.util.PlaybackState;
import org.galvovel.fmradioon.util.Station;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SongServiceTest {
    /**
     * Colours compared at pixel (24, 24): RADIO_ORANGE when the art is the served radio.png,
     * LAUNCHER_BLUE when the service falls back to the icon.
     */
    private static final int LAUNCHER_BLUE = 0xFF1565C0;
    private static final int RADIO_ORANGE = 0xFFFF8F00;

    private StreamServer server;
    private Application app;
    private MainActivity activity;
    private ServiceController<SongService> controller;

    @Before
    public void setUp() throws Exception {
        // A new server on a free loopback port for each test, so each test's request list starts
        // empty.
        server = new StreamServer();
        app = RuntimeEnvironment.getApplication();
        // PlaybackState and ReportedStations are static and outlive each test, so leftovers would
        // shift indexes, flags and reports.
        PlaybackState.stations.clear();
        PlaybackState.currentIndex = 0;
        PlaybackState.paused = false;
        ReportedStations.names.clear();
        // The activity sets MainActivity.activityContext, which status() and the report dialog
        // depend on.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // controller is null when a test never started the service or has already destroyed it
        // itself.
        if (controller != null) {
            controller.destroy();
        }
        server.close();
    }

    /** Starts SongService as MainActivity's tap does, with the station in the preferences. */
    private SongService start(String link, String image) {
        // commit() writes synchronously, so the values are in place before the service is created
        // on the next line.
        app.getSharedPreferences("url", 0).edit().putString("link", link).putString("nome", "Rádio Teste")
                .putString("categ", "Jazz").putString("imagem", image).commit();
        controller = Robolectric.buildService(SongService.class).create().startCommand(0, 1);
        return controller.get();
    }

    private SongService startPlaying() throws InterruptedException {
        // The live stream keeps sending zeros for the length of a test. The service counts as
        // playing once the status line reads Tocando.
        SongService service = start(server.serve("/live", new byte[4096], true), null);
        waitFor(() -> "Tocando".equals(status()));
        return service;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. Each round first runs posted main-looper
        // work, where handler messages and player callbacks arrive. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }


    private String status() {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    /** The live threads whose names start with prefix. */
    private static Set<Thread> threads(String prefix) {
        // Comparing the sets taken before and after the service starts picks out the threads the
        // service created.
        Set<Thread> found = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(prefix)) {
                found.add(thread);
            }
        }
        return found;
    }

    private static SimpleExoPlayer player(SongService service) {
        // exoPlayer is a private field, so it is read by reflection.
        return ReflectionHelpers.getField(service, "exoPlayer");
    }

    /** The notification's big layout as the system shows it. */
    private View notificationView(SongService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Inflating the big RemoteViews lets tests click its buttons, which fire their pending
        // broadcasts, and read its texts.
        return n.bigContentView.apply(app, new FrameLayout(app));
    }

    private static Intent mediaKey(int keyCode) {
        // Only ACTION_DOWN is built, the one action NotificationBroadcast acts on.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void playsTheChosenStationAndShowsItInTheNotification() throws Exception {
        SongService service = startPlaying();

        // The first request must be for /live, with the player's user agent in the header.
        assertTrue(server.requests.get(0).startsWith("/live exoplayer2example"));
        // The chosen station is at index 0 of the list the service builds.
        assertEquals("Rádio Teste", PlaybackState.stations.get(0).name);
        View view = notificationView(service);
        assertEquals("Rádio Teste", ((TextView) view.findViewById(R.id.textSongName)).getText().toString());
        assertEquals("Jazz", ((TextView) view.findViewById(R.id.textAlbumName)).getText().toString());
        // While playing, the pause button is shown and the play button is gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void notificationButtonsAndMediaKeysPauseAndResume() throws Exception {
        SongService service = startPlaying();

        // The pause button's broadcast reaches NotificationBroadcast, which sends the pause label
        // to controlHandler.
        notificationView(service).findViewById(R.id.btnPause).performClick();
        waitFor(() -> PlaybackState.paused);
        assertFalse(player(service).getPlayWhenReady());
        assertEquals("Pausado", status());
        assertEquals(View.VISIBLE, notificationView(service).findViewById(R.id.btnPlay).getVisibility());

        // PLAY_PAUSE while paused is turned into play by the receiver.
        app.sendBroadcast(mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        waitFor(() -> !PlaybackState.paused);
        assertTrue(player(service).getPlayWhenReady());
        assertEquals("Tocando", status());
    }

    @Test
    public void closeStopsTheServiceAndItsPlayer() throws Exception {
        // Timer threads that existed before the start are left out, so only the service's own are
        // watched.
        Set<Thread> earlier = threads("Timer-");
        SongService service = startPlaying();
        Set<Thread> timers = threads("Timer-");
        timers.removeAll(earlier);

        // The delete button's broadcast makes NotificationBroadcast call stopService.
        notificationView(service).findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Robolectric records the stop but does not destroy the service, so destroy runs here. The
        // controller is nulled so tearDown does not destroy it twice.
        controller.destroy();
        controller = null;
        // After destroy the player field is null, the service's timer threads end, and audio focus
        // is abandoned with the service itself as the listener.
        assertNull(player(service));
        waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
        assertEquals(service, shadowOf(app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void nextAndPreviousSwitchStations() throws Exception {
        // Threads named "player" that exist before the start are left out, so only the first
        // station's player is watched.
        Set<Thread> earlier = threads("player");
        SongService service = startPlaying();
        Set<Thread> first = threads("player");
        first.removeAll(earlier);
        // Entry 1 is pointed at a second local stream, so its request can be told apart from the
        // first.
        PlaybackState.stations.set(1, new Station("Outra", server.serve("/other", new byte[4096], true), "Rock", null));

        // NEXT moves currentIndex from 0 to 1 and wakes stationHandler. The wait lasts until the
        // second request arrives and the status reads Tocando again.
        app.sendBroadcast(mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT));
        waitFor(() -> "Tocando".equals(status()) && server.requests.size() == 2);
        assertEquals(1, PlaybackState.currentIndex);
        assertTrue(server.requests.get(1).startsWith("/other "));
        assertTrue(player(service).getPlayWhenReady());
        waitFor(() -> "Outra".equals(((TextView) notificationView(service).findViewById(R.id.textSongName)).getText().toString()));
        // Switching stations must end the first player's threads.
        waitFor(() -> first.stream().noneMatch(Thread::isAlive));

        // Two PREVIOUS keys from index 1 wrap around: 1 to 0, then 0 to size - 1.
        app.sendBroadcast(mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        app.sendBroadcast(mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        waitFor(() -> PlaybackState.currentIndex == PlaybackState.stations.size() - 1);
    }

    @Test
    public void albumArtComesFromTheStationImageOrFallsBackToTheIcon() throws Exception {
        // The app's own drawable is served as the station image, so its pixel colour is known.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/radio.png"));
        SongService service = start(server.serve("/live", new byte[4096], true), server.serve("/art.png", png, false));
        // albumArt is filled in later by the loader, so the test waits for it.
        waitFor(() -> service.albumArt != null && service.albumArt.getPixel(24, 24) == RADIO_ORANGE);
        ImageView art = notificationView(service).findViewById(R.id.imageViewAlbumArt);
        assertEquals(RADIO_ORANGE, ((BitmapDrawable) art.getDrawable()).getBitmap().getPixel(24, 24));

        // A label that is neither play nor pause only reloads the art: a failed download gives the icon.
        service.imageUrl = server.serve("/missing.png", new byte[0], false).replace("missing", "none");
        PlaybackState.controlHandler.obtainMessage(0, "?").sendToTarget();
        // Only /missing.png is registered, so the rewritten /none.png URL gets a 404. openStream
        // throws, the loader reports null, and the service shows its icon.
        waitFor(() -> service.albumArt != null && service.albumArt.getPixel(24, 24) == LAUNCHER_BLUE);
    }

    @Test
    public void aFailingStreamPausesAndOffersAReport() throws Exception {
        // As above, only /gone is registered, so /absent answers 404 and the stream fails.
        SongService service = start(server.serve("/gone", new byte[0], false).replace("gone", "absent"), null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // After the failure the player is not set to play, the status shows the desejae text and a
        // dialog is offered.
        assertFalse(player(service).getPlayWhenReady());
        assertEquals(app.getString(R.string.desejae), status());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Declining reports nothing and starts no activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReportedStations.names.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // reportProblem shows the dialog again on demand. Accepting records the station, opens a
        // share chooser, shows the foralist toast and records a tracker hit naming the station and
        // category.
        service.reportProblem(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReportedStations.names.contains("Rádio Teste"));
        // createChooser wraps the send intent in EXTRA_INTENT, so the send intent is taken from
        // there.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" Rádio Teste"));
        assertEquals(app.getString(R.string.foralist), ShadowToast.getTextOfLatestToast());
        assertEquals("Problema Rádio Teste Jazz", service.tracker.hits.get(0).get("&cd"));
    }

    @Test
    public void theStreamsEndShowsItPaused() throws Exception {
        // A 20000-byte body sent once ends the stream, which must leave playback shown as paused.
        SongService service = start(server.serve("/short", new byte[20000], false), null);
        waitFor(() -> PlaybackState.paused);
        assertEquals("Pausado", status());
        assertFalse(player(service).getPlayWhenReady());
        assertEquals(View.VISIBLE, notificationView(service).findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void audioFocusLossPausesAndGainResumesUnlessPaused() throws Exception {
        SongService service = startPlaying();
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        // The focus request made when playback started, kept to compare with the one made below.
        Object request = audio.getLastAudioFocusRequest();
        // Without lock-screen controls, playing a station still asks for audio focus.
        ReflectionHelpers.setStaticField(SongService.class, "remoteControlEnabled", false);
        // Replays the current station through the same handler that next and previous use.
        PlaybackState.stationHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, audio.getLastAudioFocusRequest());
        // The newest request's listener is the one the service registered.
        AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;

        // Even a loss where ducking is allowed pauses the player, and regaining focus resumes it.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertFalse(player(service).getPlayWhenReady());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player(service).getPlayWhenReady());

        // Once the user has paused, regaining focus must not start playback again.
        PlaybackState.controlHandler.obtainMessage(0, app.getString(R.string.pause)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player(service).getPlayWhenReady());
    }

    @Test
    public void lockScreenControlsShowTheStationAndSendMediaKeys() throws Exception {
        SongService service = startPlaying();
        RemoteControlClient client = ReflectionHelpers.getField(service, "remoteControlClient");

        // The flags and metadata are private fields of the client, read by reflection. The mask
        // checks only the NEXT bit.
        int flags = ReflectionHelpers.getField(client, "mTransportControlFlags");
        assertEquals(RemoteControlClient.FLAG_KEY_MEDIA_NEXT, flags & RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        Bundle metadata = ReflectionHelpers.getField(client, "mMetadata");
        // The title is stored under the key METADATA_KEY_TITLE written as a string.
        assertEquals("Rádio Teste", metadata.getString(String.valueOf(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE)));
        assertEquals(RemoteControlClient.PLAYSTATE_PLAYING, (int) ReflectionHelpers.getField(client, "mPlaybackState"));
        // The lock screen's media-button intent targets NotificationBroadcast, so lock-screen keys
        // take the same path as headset keys.
        assertEquals(NotificationBroadcast.class.getName(),
                shadowOf(client.getRcMediaIntent()).getSavedIntent().getComponent().getClassName());

        // A PAUSE key sent through that intent pauses playback and turns the client's state to
        // paused.
        client.getRcMediaIntent().send(app, 0, mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE));
        waitFor(() -> PlaybackState.paused);
        assertEquals(RemoteControlClient.PLAYSTATE_PAUSED, (int) ReflectionHelpers.getField(client, "mPlaybackState"));
    }
}
