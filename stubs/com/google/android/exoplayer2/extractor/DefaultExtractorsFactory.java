// Stand-in for the media player library, which is served in no version with this API: the extractors factory; this stand-in reads the stream as bytes.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
