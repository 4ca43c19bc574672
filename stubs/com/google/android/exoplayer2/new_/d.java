// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DefaultTrackSelector under its renamed name d; f(renderer, disabled) =
// setRendererDisabled. Which tracks play is MediaPlayer's choice; the settings are kept.
package com.google.android.exoplayer2.new_;

import android.util.SparseBooleanArray;

public class d {
    private final SparseBooleanArray disabled = new SparseBooleanArray();

    public d() {
    }

    public d(f.f_2 adaptiveTrackSelectionFactory) {
    }

    public void f(int rendererIndex, boolean disabled) {
        this.disabled.put(rendererIndex, disabled);
    }
}
