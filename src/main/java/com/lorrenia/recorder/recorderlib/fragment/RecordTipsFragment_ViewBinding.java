/*
 * Binds the tips fragment's text switcher and its two avatar images from the layout and clears
 * them on unbind; the fragment looks up the chorus layout and tip text itself.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.view.View;
import android.widget.TextSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.recorder.recorderlib.R;

public class RecordTipsFragment_ViewBinding implements Unbinder {
    private RecordTipsFragment target;

    public RecordTipsFragment_ViewBinding(RecordTipsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class.
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip_fragment_record_tip, "field 'tvTip'", TextSwitcher.class);
        target.smChorusPlayerA = Utils.findRequiredViewAsType(source, R.id.sm_chorus_playerA, "field 'smChorusPlayerA'", CircleImageView.class);
        target.smChorusPlayerB = Utils.findRequiredViewAsType(source, R.id.sm_chorus_playerB, "field 'smChorusPlayerB'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        RecordTipsFragment target = this.target;
        // A second unbind throws because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTip = null;
        target.smChorusPlayerA = null;
        target.smChorusPlayerB = null;
    }
}
