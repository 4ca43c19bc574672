// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): TextOutput under its renamed name y; f(cues) = onCues.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface y {
    void f(List<c> cues);
}
