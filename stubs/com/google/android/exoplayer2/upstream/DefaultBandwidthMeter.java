// Stand-in for the media player library, which is served in no version with this API: the bandwidth meter, which this stand-in does not use.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
