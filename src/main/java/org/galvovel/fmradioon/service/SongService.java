/*
 * Plays radio streams in a started Android service using ExoPlayer, and keeps a foreground
 * notification showing the current station with play, pause and delete buttons. onCreate and
 * onStartCommand read the link, name, category and image URL from the "url" shared preferences.
 * onStartCommand then starts the first stream and installs two handlers in PlaybackState, through
 * which other code switches stations or sends play and pause commands. Each start goes through
 * startPlayback and playStream, which rebuild the player. Each art reload runs AlbumArtLoader,
 * whose callbacks rebuild the notification. Player errors open a dialog that can record the
 * station as reported and send an analytics hit.
 */
package org.galvovel.fmradioon.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Timer;
import java.util.TimerTask;

import org.galvovel.fmradioon.MainActivity;
import org.galvovel.fmradioon.R;
import org.galvovel.fmradioon.data.ReportedStations;
import org.galvovel.fmradioon.player.PlaybackEndHandler;
import org.galvovel.fmradioon.receiver.NotificationBroadcast;
import org.galvovel.fmradioon.util.AlbumArtLoader;
import org.galvovel.fmradioon.util.PlaybackState;
import org.galvovel.fmradioon.util.ProblemReporter;
import org.galvovel.fmradioon.util.Station;
import org.galvovel.fmradioon.util.StationRepository;

/**
 * Implements the audio-focus listener so focus changes reach onAudioFocusChange, and the
 * AlbumArtLoader callback so finished art loads reach onAlbumArtLoaded and onLoadStarted.
 */
public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener, AlbumArtLoader.AlbumArtCallback {


    private static final String LOG_TAG = "SERVICE";
    /**
     * Static, so every instance shares it; onCreate overwrites it from StationRepository. When
     * true, the big notification layout is used.
     */
    private static boolean largeLayoutEnabled;
    /**
     * Static flag set in onCreate that gates every RemoteControlClient call in this class. It must
     * match whether registerMediaButton ran, because the control handler calls remoteControlClient
     * without a null check.
     */
    private static boolean remoteControlEnabled;

    String logTag = "SongService";
    Context context;

    /**
     * Read from the "link" preference and used only for the first playback in onStartCommand.
     * Station switches play Station.link and leave this field as it was.
     */
    String streamUrl;
    /**
     * Shown as the main notification text and as the lock-screen title. stationHandler overwrites
     * it on each switch.
     */
    String stationName;
    String category;

    /**
     * Passed to AlbumArtLoader on every loadAlbumArt call, so it must be updated before that call
     * to load the new station's art.
     */
    String imageUrl;
    /**
     * Last bitmap delivered by AlbumArtLoader. updateNotification replaces a null value with the
     * launcher icon, so after the first rebuild it is non-null.
     */
    Bitmap albumArt;

    /**
     * The ID we use for the notification (the onscreen alert that appears at the notification
     * area at the top of the screen as an icon -- and as text as well if the user expands the
     * notification area).
     */
    int notificationId = 1111;

    /**
     * Rebuilt in every playStream call and bound to the new player.
     */
    private SimpleExoPlayerView playerView;
    /**
     * Null until the first playStream and again after onDestroy. The control handler and focus
     * listener check this before using it.
     */
    private SimpleExoPlayer exoPlayer;

    /**
     * Obtained first in onCreate because startPlayback and onDestroy both depend on it.
     */
    AudioManager audioManager;
    /**
     * Set in registerMediaButton and unregistered again in onDestroy.
     */
    private ComponentName mediaButtonComponent;
    /**
     * Non-null only after a successful registerMediaButton. onDestroy uses that to decide whether
     * to unregister, and updateMetadata returns early without it.
     */
    private RemoteControlClient remoteControlClient;

    /**
     * Broadcast actions for the notification buttons. attachButtonIntents wires only the delete,
     * pause and play actions to views.
     */
    public static final String PLAY_ACTION = "org.galvovel.fmradioon.play";
    public static final String PAUSE_ACTION = "org.galvovel.fmradioon.pause";
    public static final String NEXT_ACTION = "org.galvovel.fmradioon.next";
    public static final String PREVIOUS_ACTION = "org.galvovel.fmradioon.previous";
    public static final String DELETE_ACTION = "org.galvovel.fmradioon.delete";

    /**
     * Static and replaced in every onCreate; onDestroy cancels it with its tasks.
     */
    private static Timer progressTimer;

    /**
     * Key under which updateMetadata stores the album-art bitmap in the lock-screen metadata.
     */
    public static final int ARTWORK_KEY = 100;

    /**
     * Assigned only when the user confirms the problem dialog in reportProblem.
     */
    Tracker tracker;
    GoogleAnalytics analytics;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Both capability flags are re-read on each service creation, before any notification or
        // remote-control work uses them.
        largeLayoutEnabled = StationRepository.supportsBigNotification();
        remoteControlEnabled = StationRepository.supportsLockScreenControls();

        // A fresh timer per creation; PlaybackTickTask instances are scheduled on it by
        // startPlayback.
        progressTimer = new Timer();

        // The application context is kept for preferences, notification views and broadcast
        // PendingIntents.
        this.context = this.getApplication();

        // If reading fails, the four fields stay null and the first art load gets a null URL.
        try {
            SharedPreferences settings = this.context.getSharedPreferences("url", Context.MODE_PRIVATE);
            this.streamUrl = settings.getString("link", null);
            this.stationName = settings.getString("nome", null);
            this.category = settings.getString("categ", null);
            this.imageUrl = settings.getString("imagem", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts an art load before any start command arrives, so a notification can be built from
        // the preference values alone.
        new AlbumArtLoader(this).execute(this.imageUrl);

        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // The player is set to null after stop and release, so controlHandler and
        // onAudioFocusChange ignore commands that arrive after destruction.
        if (this.exoPlayer != null) {
            // Stop and then release frees the player's resources before the reference is dropped.
            this.exoPlayer.stop();
            this.exoPlayer.release();
            this.exoPlayer = null;
        }

        // Called even if focus was never requested; abandoning focus in that case has no effect.
        audioManager.abandonAudioFocus(this);
        // The media-button receiver is unregistered only together with the client, because
        // registerMediaButton registers both in the same block.
        if (this.remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(this.remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonComponent);
        }
        // Cancelling the timer discards every PlaybackTickTask that startPlayback scheduled on it.
        progressTimer.cancel();

        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        SharedPreferences settings = this.context.getSharedPreferences("url", Context.MODE_PRIVATE);
        this.streamUrl = settings.getString("link", null);
        this.stationName = settings.getString("nome", null);
        this.category = settings.getString("categ", null);
        this.imageUrl = settings.getString("imagem", null);

        try {

            // The list is built only when empty. On later starts the existing list is kept, and
            // element 0 of it supplies the metadata.
            if (PlaybackState.stations.size() <= 0) {
                PlaybackState.stations = StationRepository.createStationList(this.context, this.streamUrl, this.stationName, this.category);
            }

            // This station supplies only the name, category and art for the lock screen. The
            // stream URL comes from the "link" preference.
            Station station = PlaybackState.stations.get(0);

            // Registration must come before startPlayback, which calls
            // remoteControlClient.setPlaybackState when remote control is enabled.
            if (SongService.remoteControlEnabled) {
                registerMediaButton();
            }

            startPlayback(this.streamUrl, station);

            // The art load's callbacks rebuild the notification, so this also puts the service in
            // the foreground with the new station's text.
            loadAlbumArt();

            // Handler for switching stations. It plays the stream of PlaybackState.stations at
            // currentIndex and shows that station's fields in the notification. A currentIndex
            // outside the list throws before the try block, so that failure is not caught here.
            PlaybackState.stationHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // The index is read when the message is handled, so callers must set
                    // currentIndex before sending. For example, currentIndex 2 with a 3-entry list
                    // plays the third station.
                    Station s = PlaybackState.stations.get(PlaybackState.currentIndex);

                    // These fields are updated before loadAlbumArt so the loader gets the new
                    // image URL and the rebuilt notification shows the new name and category.
                    stationName = s.name;
                    category = s.category;
                    imageUrl = s.image;

                    loadAlbumArt();

                    try {

                        // Playback starts before MainActivity is told, and a failure in either is
                        // only logged.
                        startPlayback(s.link, s);

                        MainActivity.onStationStarted();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // msg.obj must be a String. It is compared case-insensitively with the localized play
            // and pause strings. Any other text changes nothing but still refreshes the
            // notification and notifies MainActivity.
            PlaybackState.controlHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    String command = (String) msg.obj;

                    if (exoPlayer == null) {
                        return false;
                    }

                    if (command.equalsIgnoreCase(getResources().getString(R.string.play))) {
                        // The paused flag is set before the player changes. The notification's
                        // button swap and onAudioFocusChange both read it.
                        PlaybackState.paused = false;
                        if (SongService.remoteControlEnabled) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                        exoPlayer.setPlayWhenReady(true);
                    } else if (command.equalsIgnoreCase(getResources().getString(R.string.pause))) {
                        PlaybackState.paused = true;
                        if (SongService.remoteControlEnabled) {
                            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                        exoPlayer.setPlayWhenReady(false);
                    }

                    // Reloading the art triggers the callbacks that rebuild the notification,
                    // which is how the play or pause button gets swapped.
                    loadAlbumArt();

                    try {
                        // Failures while notifying MainActivity are ignored, so a command is never
                        // undone by a UI error.
                        MainActivity.onPlayPauseChanged();
                    } catch (Exception e) {
                    }

                    Log.d("TAG", "TAG Pressed: " + command);
                    return false;
                }
            });

        } catch (Exception e) {
            // Any failure here, such as an empty station list, leaves the handlers from the
            // previous start in place or unset.
            e.printStackTrace();
        }

        return Service.START_STICKY;
    }

    @SuppressLint("NewApi")
    private void startPlayback(String url, Station station) {

        if (SongService.remoteControlEnabled) {
            updateMetadata(station);
            remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }

        // A player that is playing is paused first. playStream then releases it and creates a new
        // player, which plays.
        if ((this.exoPlayer != null) && this.exoPlayer.getPlayWhenReady()) {
            this.exoPlayer.setPlayWhenReady(false);
        }
        // The result of the focus request is not checked; playback starts whether focus is granted
        // or not.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Clearing the flag makes a later focus gain resume playback and makes the notification
        // show the pause button.
        PlaybackState.paused = false;
        playStream(url);

        // Runs a PlaybackTickTask immediately and then every 100 ms. Each startPlayback call adds
        // one more task to the same timer.
        progressTimer.scheduleAtFixedRate(new PlaybackTickTask(), 0, 100);
    }

    @SuppressLint("NewApi")
    private void updateMetadata(Station station) {
        if (this.remoteControlClient == null) return;
        // Passing true clears the previous station's metadata before the new values are set.
        RemoteControlClient.MetadataEditor editor = remoteControlClient.editMetadata(true);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, category);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, category);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, stationName);
        // albumArt may still be null at this point if loading has not finished.
        editor.putBitmap(ARTWORK_KEY, albumArt);
        editor.apply();
    }

    @SuppressLint("NewApi")
    private void registerMediaButton() {
        // The receiver component is recomputed on each call, but it is registered only while no
        // client exists.
        this.mediaButtonComponent = new ComponentName(context, new NotificationBroadcast().getComponentClass());
        try {
            // Registration happens once per service instance. Later calls only reapply the
            // transport flags.
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonComponent);
                // Media-button presses on the lock screen reach the receiver through this
                // broadcast.
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            // Declares which transport buttons the lock screen offers.
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);
        } catch (Exception e) {

        }
    }

    @SuppressLint("NewApi")
    private void loadAlbumArt() {
        new AlbumArtLoader(this).execute(this.imageUrl);

    }

    @Override
    public void onAlbumArtLoaded(Bitmap bitmap) {
        albumArt = bitmap;
        updateNotification();
    }

    @Override
    public void onLoadStarted() {
        updateNotification();
    }

    /**
     * Builds a compact and a big RemoteViews and fills them according to the SDK level. Both paths
     * end in startForeground with the same id, so each call replaces the shown notification.
     */
    private void updateNotification() {

        // Because of this substitution, the radio-drawable branches below run only if decoding the
        // launcher icon returns null.
        if (albumArt == null) {
            albumArt = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        // The station name goes into the song-name text view and the category into the album-name
        // view.
        String contentText = this.stationName;
        String title = this.category;

        Notification n = null;

        RemoteViews streamButtonview = new RemoteViews(this.context.getPackageName(), R.layout.custom_notification);
        RemoteViews streamButtonBigview = new RemoteViews(this.context.getPackageName(), R.layout.big_notification);

        // Up to Android 7.1 the views are assigned straight to the notification's fields, without
        // a channel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1)
        {
            n = new NotificationCompat.Builder(this.context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(contentText)
                    .build();

            attachButtonIntents(streamButtonview);
            attachButtonIntents(streamButtonBigview);

            n.contentView = streamButtonview;

            // bigContentView exists only from Jelly Bean on, so every use of it below repeats this
            // SDK check.
            if (largeLayoutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                n.bigContentView = streamButtonBigview;
            }

            try {
                if (albumArt != null) {
                    n.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);

                    if (largeLayoutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        n.bigContentView.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
                    }
                } else {
                    n.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.radio);
                    if (largeLayoutEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        n.bigContentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.radio);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A paused state shows the play button and hides pause; a playing state shows the
            // reverse.
            if (PlaybackState.paused) {
                n.contentView.setViewVisibility(R.id.btnPause, View.GONE);
                n.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);

                if (largeLayoutEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        n.bigContentView.setViewVisibility(R.id.btnPause, View.GONE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        n.bigContentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                    }
                }

            } else {

                n.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                n.contentView.setViewVisibility(R.id.btnPlay, View.GONE);

                if (largeLayoutEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        n.bigContentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        n.bigContentView.setViewVisibility(R.id.btnPlay, View.GONE);
                    }
                }
            }

            n.contentView.setTextViewText(R.id.textSongName, contentText);
            n.contentView.setTextViewText(R.id.textAlbumName, title);

            if (largeLayoutEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    n.bigContentView.setTextViewText(R.id.textSongName, contentText);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    n.bigContentView.setTextViewText(R.id.textAlbumName, title);
                }
            }

            // The ongoing flag keeps the notification from being swiped away while the service
            // runs in the foreground.
            n.flags |= Notification.FLAG_ONGOING_EVENT;

            startForeground(notificationId, n);
        } else {
            // Tapping the notification opens MainActivity with its parent stack rebuilt.
            Intent resultIntent = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(resultIntent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String id = "my_channel_01";

            // The user-visible name of the channel.
            CharSequence name = "RadioFM";
            // Low importance keeps the channel silent; together with setSound(null, 0) there is no
            // alert sound on rebuilds.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            NotificationCompat.Builder b = new NotificationCompat.Builder(this.context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(id)
                    .setOngoing(true)
                    .setContentIntent(resultPendingIntent)
                    .setSound(null, 0)
                    .setShowWhen(false)
                    .setContentTitle(this.stationName)
                    .setDefaults(7)
                    .setContentText(this.category);

            // The channel is created on each rebuild; creating an existing channel again does not
            // make a second one.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }

            attachButtonIntents(streamButtonview);
            attachButtonIntents(streamButtonBigview);

            // Only one custom view is used in this branch, chosen by largeLayoutEnabled. The other
            // is built and wired but not attached.
            if(largeLayoutEnabled) {
                b.setCustomBigContentView(streamButtonBigview);
            }else {
                b.setCustomContentView(streamButtonview);
            }

            try {
                if (albumArt != null) {

                    if(!largeLayoutEnabled) {
                        streamButtonview.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
                    }else{
                        streamButtonBigview.setImageViewBitmap(R.id.imageViewAlbumArt, albumArt);
                    }
                } else {

                    // Decoded on each rebuild in which no art is available.
                    Bitmap fallbackArt = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.radio);

                    if(!largeLayoutEnabled) {
                        streamButtonview.setImageViewBitmap(R.id.imageViewAlbumArt, fallbackArt);
                    }else{
                        streamButtonBigview.setImageViewBitmap(R.id.imageViewAlbumArt, fallbackArt);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (PlaybackState.paused) {
                if (largeLayoutEnabled) {
                    streamButtonBigview.setViewVisibility(R.id.btnPause, View.GONE);
                    streamButtonBigview.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                } else {
                    streamButtonview.setViewVisibility(R.id.btnPause, View.GONE);
                    streamButtonview.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                }

            } else {
                if (largeLayoutEnabled) {
                    streamButtonBigview.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    streamButtonBigview.setViewVisibility(R.id.btnPlay, View.GONE);
                } else {
                    streamButtonview.setViewVisibility(R.id.btnPause, View.VISIBLE);
                    streamButtonview.setViewVisibility(R.id.btnPlay, View.GONE);
                }
            }


            if(largeLayoutEnabled){
                streamButtonBigview.setTextViewText(R.id.textSongName, contentText);
                streamButtonBigview.setTextViewText(R.id.textAlbumName, title);

                // The notification is built first, then the flag and view are set on the result,
                // so they also apply to what startForeground receives.
                n = b.build();
                n.flags |= Notification.FLAG_ONGOING_EVENT;
                n.bigContentView = streamButtonBigview;
            }else {
                streamButtonview.setTextViewText(R.id.textSongName, contentText);
                streamButtonview.setTextViewText(R.id.textAlbumName, title);

                n = b.build();
                n.flags |= Notification.FLAG_ONGOING_EVENT;
                n.contentView = streamButtonview;
            }

            startForeground(notificationId, n);
        }
    }

    /**
     * Each button gets a broadcast PendingIntent with request code 0. The actions differ, so the
     * three PendingIntents stay distinct, and FLAG_UPDATE_CURRENT updates any existing one instead
     * of creating a duplicate.
     */
    public void attachButtonIntents(RemoteViews streamButtonview) {
        new Intent(PREVIOUS_ACTION);
        Intent deleteIntent = new Intent(DELETE_ACTION);
        Intent pauseIntent = new Intent(PAUSE_ACTION);
        new Intent(NEXT_ACTION);
        Intent playIntent = new Intent(PLAY_ACTION);

        streamButtonview.setOnClickPendingIntent(R.id.btnDelete, PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        streamButtonview.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(context, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        streamButtonview.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Shows a confirmation dialog with the current station name. The context must be able to host
     * a dialog; the error listeners pass MainActivity.activityContext and catch any failure.
     */
    public void reportProblem(final Context context) {

        try {
            // MainActivity is told first, and its failure does not stop the dialog.
            MainActivity.onProblemReport();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dialogTitle = context.getResources().getString(R.string.desejae);
        String dialogMessage = context.getResources().getString(R.string.gostariae);

        AlertDialog.Builder reportDialog =
                new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(dialogTitle).setMessage(dialogMessage + " " + this.stationName)

                        .setPositiveButton(context.getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Runs only on the positive button. It sends an analytics screen
                                // view, records the station, reports it and shows a toast.
                                analytics = GoogleAnalytics.getInstance(context);

                                // The dispatch period is 1800 seconds, and this is done on every
                                // confirmation, so a new Tracker is created each time.
                                analytics.setLocalDispatchPeriod(1800);
                                tracker = analytics.newTracker("UA-XXXXXXXX-X");

                                tracker.enableExceptionReporting(true);
                                tracker.enableAdvertisingIdCollection(true);
                                tracker.enableAutoActivityTracking(true);

                                // The screen name carries the station and category, so each report
                                // is identified by them in analytics.
                                tracker.setScreenName("Problema " + stationName + " " + category);

                                tracker.send(new HitBuilders.ScreenViewBuilder()
                                        .build());

                                // The station is recorded before ProblemReporter runs, so it stays
                                // recorded even if reporting throws.
                                ReportedStations.add(stationName);

                                try {
                                    ProblemReporter.report(MainActivity.activityContext, stationName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Toast.makeText(context, getString(R.string.foralist), Toast.LENGTH_SHORT).show();
                            }
                        })

                        .setNegativeButton(context.getResources().getString(R.string.nao), null);

        reportDialog.show();
    }

    /**
     * Builds a player with adaptive track selection, picks the media source from the URL, attaches
     * a state listener and starts playback.
     */
    public void playStream(String url) {
        // Every call makes a new player, track selector and bandwidth meter. The previous player
        // is released before the field is overwritten.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
        }
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // Created with the new track selector and a default load control.
        this.exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

        this.playerView = new SimpleExoPlayerView(this);
        this.playerView.setUseController(true);
        // The view is bound to the new player so it reflects that instance.
        this.playerView.requestFocus();

        this.playerView.setPlayer(this.exoPlayer);

        //Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "exoplayer2example"), new DefaultBandwidthMeter());

        //Produces Extractor instances for parsing the media data.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The same parsed URI feeds whichever source type is chosen below.
        Uri uri = Uri.parse(url);
        LoopingMediaSource mediaSource;
        // The choice is made by substring match. Any URL containing "m3u8", even in its query, is
        // played as HLS, and all others go through the extractor-based source.
        // Only this branch pauses the player on error and reports to MainActivity for the
        // buffering, ready and ended states. The HLS branch reacts only to the ended state.
        if (!url.contains("m3u8")) {

            // The two null arguments pass no event handler or listener, so source events arrive
            // only through the player listener.
            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory,
                    null, null);
            // Wrapping in LoopingMediaSource makes the player restart the source when it reaches
            // its end.
            mediaSource = new LoopingMediaSource(extractorMediaSource);
            this.exoPlayer.prepare(mediaSource);

            this.exoPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.v(LOG_TAG, "Listener-onTracksChanged...");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                // Tells MainActivity first, then stops playback, then asks the user whether to
                // report the station.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.v(LOG_TAG, "Listener-onPlayerError...");

                    MainActivity.onPlaybackError();

                    exoPlayer.setPlayWhenReady(false);

                    try {
                        reportProblem(MainActivity.activityContext);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.v(LOG_TAG, "Listener-onPlaybackParametersChanged...");


                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.v(LOG_TAG, "Listener-onLoadingChanged...isLoading:"+isLoading);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.v(LOG_TAG, "Listener-onRepeatModeChanged...");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.v(LOG_TAG, "Listener-onPlayerStateChanged..."+playbackState);

                    // Buffering and ready states are forwarded to MainActivity so its UI can
                    // follow the stream.
                    if(playbackState == ExoPlayer.STATE_BUFFERING)
                    {
                        MainActivity.onBuffering();
                    }

                    if(playbackState == ExoPlayer.STATE_READY)
                    {
                        MainActivity.onPlaybackReady();
                    }

                    if(playbackState == ExoPlayer.STATE_ENDED)
                    {
                        // The end state is handed to PlaybackEndHandler with the application
                        // context.
                        PlaybackEndHandler.handle(context);
                    }
                }
            });

            // Playback begins as soon as the source is prepared enough.
            this.exoPlayer.setPlayWhenReady(true);

        }else{

            //m3u8
            HlsMediaSource hlsMediaSource =
                    new HlsMediaSource(uri, dataSourceFactory, 1, null, null);
            mediaSource = new LoopingMediaSource(hlsMediaSource);
            this.exoPlayer.prepare(mediaSource);

            this.exoPlayer.addListener(new ExoPlayer.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.v(LOG_TAG, "Listener-onTracksChanged...");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                // Unlike the extractor branch, the player is not paused on error here; only the
                // dialog is offered.
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.v(LOG_TAG, "Listener-onPlayerError...");

                    try {
                        reportProblem(MainActivity.activityContext);
                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.v(LOG_TAG, "Listener-onPlaybackParametersChanged...");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.v(LOG_TAG, "Listener-onLoadingChanged...isLoading:"+isLoading);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.v(LOG_TAG, "Listener-onRepeatModeChanged...");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.v(LOG_TAG, "Listener-onPlayerStateChanged..."+playbackState);

                    if(playbackState == ExoPlayer.STATE_ENDED)
                    {
                        PlaybackEndHandler.handle(context);
                    }
                }
            });

            this.exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Focus-loss codes are zero or negative (LOSS, LOSS_TRANSIENT, CAN_DUCK), so every loss
        // pauses, including ducking. A gain resumes unless the user had paused.
        if (focusChange <= 0) {
            if (this.exoPlayer == null) {
                return;
            }
            this.exoPlayer.setPlayWhenReady(false);
        } else {
            if (this.exoPlayer == null) {
                return;
            }
            // For example, after a transient loss while playing, paused is false and playback
            // resumes. If the user paused before the loss, it stays paused.
            this.exoPlayer.setPlayWhenReady(!PlaybackState.paused);
        }
    }

    // Receives the ticks of the progress timer; nothing is updated on them.
    @SuppressLint("HandlerLeak")
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Runs on the Timer's background thread and only posts an empty message, so nothing touches
     * the player off the handler's thread.
     */
    private class PlaybackTickTask extends TimerTask {

        @Override
        public void run() {
            timerHandler.sendEmptyMessage(0);
        }
    }
}
