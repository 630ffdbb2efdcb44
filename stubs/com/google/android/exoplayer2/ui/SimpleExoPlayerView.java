// Stand-in for the media player library, which is served in no version with this API: the player's view, which only holds its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;

public class SimpleExoPlayerView extends View {
    private ExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the library's view shows or hides its playback controls.
     */
    public void setUseController(boolean useController) {
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
    }
}
