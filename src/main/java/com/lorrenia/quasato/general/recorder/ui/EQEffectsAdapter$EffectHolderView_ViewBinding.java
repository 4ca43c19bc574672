/*
 * Fills the four view fields of an EQ preset holder by id from the source view: the cell
 * container, the icon, the name label and the VIP label. Each lookup is required and names the
 * field for its error. unbind clears the fields and drops the holder reference.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public class EQEffectsAdapter$EffectHolderView_ViewBinding implements Unbinder {
    private EQEffectsAdapter.EffectHolderView target;

    public EQEffectsAdapter$EffectHolderView_ViewBinding(EQEffectsAdapter.EffectHolderView target, View source) {
        this.target = target;

        target.flEffect = Utils.findRequiredViewAsType(source, R.id.fl_effect_item_effect_tray, "field 'flEffect'", RelativeLayout.class);
        target.ivEffect = Utils.findRequiredViewAsType(source, R.id.iv_effect_item_effect_tray, "field 'ivEffect'", ImageView.class);
        target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tv_effect_item_effect_tray, "field 'tvEffect'", TextView.class);
        target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
    }

    @Override
    public void unbind() {
        EQEffectsAdapter.EffectHolderView target = this.target;
        // A null target means unbind already ran; it is cleared before the fields so a repeat call
        // throws instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flEffect = null;
        target.ivEffect = null;
        target.tvEffect = null;
        target.tvVip = null;
    }
}
