// Stand-in for the media player library, which is served in no version with this API: the player.
// It really reads the stream, on a background thread, and tells its listeners on the thread that
// made it; the sound itself goes nowhere, as there is no audio device here.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource source;
    private boolean playWhenReady;
    private volatile boolean closed;
    private Thread reader;
    private InputStream stream;

    /** Prepares the player with its source. */
    public void prepare(MediaSource source) {
        this.source = source;
        open();
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Sets whether to play; a paused player stops reading until it plays again. */
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyAll();
        open();
    }

    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Once stopped, this player never reads or reports again, even after prepare; the library's
     * stop returns it to idle and allows a new prepare.
     */
    public synchronized void stop() {
        closed = true;
        notifyAll();
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Frees the player for good; like stop, it ends the reading. */
    public void release() {
        stop();
    }

    private synchronized void open() {
        if (source == null || !playWhenReady || closed || reader != null) {
            return;
        }
        final MediaSource playing = source;
        reader = new Thread(() -> read(playing), "player");
        post(STATE_BUFFERING, null);
        reader.start();
    }

    private void read(MediaSource playing) {
        try (InputStream in = playing.dataSourceFactory.open(playing.uri)) {
            synchronized (this) {
                stream = in;
            }
            byte[] buffer = new byte[8192];
            boolean arrived = false;
            int count;
            while (waitToPlay() && (count = in.read(buffer)) >= 0) {
                if (!arrived && count > 0) {
                    arrived = true;
                    post(STATE_READY, null);
                }
            }
            post(STATE_ENDED, null);
        } catch (IOException e) {
            post(0, new ExoPlaybackException(e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Blocks while paused; false once the player is stopped. */
    private synchronized boolean waitToPlay() throws InterruptedException {
        while (!playWhenReady && !closed) {
            wait();
        }
        return !closed;
    }

    /** Tells the listeners a state, or the error, on the thread that made the player. */
    private void post(final int state, final ExoPlaybackException error) {
        handler.post(() -> {
            if (closed) {
                return;
            }
            if (error != null || state == STATE_ENDED) {
                synchronized (this) {
                    reader = null;
                }
            }
            for (EventListener listener : listeners) {
                if (error != null) {
                    listener.onPlayerError(error);
                } else {
                    listener.onPlayerStateChanged(getPlayWhenReady(), state);
                }
            }
        });
    }
}
