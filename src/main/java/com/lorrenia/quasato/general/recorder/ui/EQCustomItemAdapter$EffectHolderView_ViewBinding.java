/*
 * Fills the two view fields of an EQ custom item holder, the vertical seek bar and the name label,
 * by looking them up by id in the source view. unbind later clears those fields and may run only
 * once.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public class EQCustomItemAdapter$EffectHolderView_ViewBinding implements Unbinder {
    private EQCustomItemAdapter.EffectHolderView target;

    public EQCustomItemAdapter$EffectHolderView_ViewBinding(EQCustomItemAdapter.EffectHolderView target, View source) {
        this.target = target;

        target.seekBarEQItem = Utils.findRequiredViewAsType(source, R.id.seekbarEQItem, "field 'seekBarEQItem'", VerticalSeekBar.class);
        target.tvNameEQItem = Utils.findRequiredViewAsType(source, R.id.tvNameEQItem, "field 'tvNameEQItem'", TextView.class);
    }

    @Override
    public void unbind() {
        EQCustomItemAdapter.EffectHolderView target = this.target;
        // The stored target doubles as the bound flag, so a second unbind fails fast instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekBarEQItem = null;
        target.tvNameEQItem = null;
    }
}
