// Stand-in for the media player library, which is served in no version with this API: the adaptive track selection and its factory.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
