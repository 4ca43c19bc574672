/*
 * Adds only the margin100 pixel size from margin_normal_80 to the base pull-list bindings; unbind
 * is inherited because there is no extra view to clear.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;

import com.lorrenia.quasato.R;

public class SongDetailNewRecordingFragment_ViewBinding extends BasePullRecyclerViewFragment_ViewBinding {

    public SongDetailNewRecordingFragment_ViewBinding(SongDetailNewRecordingFragment target, View source) {
        super(target, source);
        target.margin100 = source.getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal_80);
    }
}
