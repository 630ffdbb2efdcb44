// Stand-in for the media player library, which is served in no version with this API: the player's interface and its listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** What a player tells its listeners; states are STATE_BUFFERING (connecting), STATE_READY (data arrives) and STATE_ENDED. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onSeekProcessed();

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(ExoPlaybackException error);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onLoadingChanged(boolean isLoading);

        void onPositionDiscontinuity(int reason);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
