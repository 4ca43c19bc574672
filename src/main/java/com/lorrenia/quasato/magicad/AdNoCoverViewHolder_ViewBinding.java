/*
 * Assigns AdNoCoverViewHolder's four view fields from the item root by id and nulls them on
 * unbind. A non-null target marks the binding as live, so a second unbind throws.
 */
package com.lorrenia.quasato.magicad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class AdNoCoverViewHolder_ViewBinding implements Unbinder {
    private AdNoCoverViewHolder target;

    public AdNoCoverViewHolder_ViewBinding(AdNoCoverViewHolder target, View source) {
        this.target = target;

        // The typed lookups also check the view's class; the two spacers use the untyped lookup
        // because their fields are plain View.
        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root_item_song_detail_hot_charts, "field 'llRoot'", LinearLayout.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container_item_song_detail_hot_charts, "field 'flContainer'", FrameLayout.class);
        target.vTopSpace = Utils.findRequiredView(source, R.id.v_space_top_item_song_detail_hot_charts, "field 'vTopSpace'");
        target.vBottomSpace = Utils.findRequiredView(source, R.id.v_space_bottom_item_song_detail_hot_charts, "field 'vBottomSpace'");
    }

    @Override
    public void unbind() {
        AdNoCoverViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated call always hits the guard above.
        this.target = null;

        target.llRoot = null;
        target.flContainer = null;
        target.vTopSpace = null;
        target.vBottomSpace = null;
    }
}
