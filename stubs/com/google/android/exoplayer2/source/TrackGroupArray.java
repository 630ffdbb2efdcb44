// Stand-in for the media player library, which is served in no version with this API: track groups, which this stand-in does not use.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
