// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultExtractorsFactory under its renamed name a (MediaPlayer picks
// the container reader itself).
package com.google.android.exoplayer2.extractor;

public class a {
}
