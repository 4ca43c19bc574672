/*
 * Butterknife binding that finds the title TextView of the Up Next bottom item, stores it in the
 * holder, and clears it again on unbind. The lookup throws when the id is absent or the view is
 * not a TextView, and a repeated unbind throws IllegalStateException.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class UpNextBottomViewBinder$UpNextBottomViewHolder_ViewBinding implements Unbinder {
    private UpNextBottomViewBinder.UpNextBottomViewHolder target;

    public UpNextBottomViewBinder$UpNextBottomViewHolder_ViewBinding(UpNextBottomViewBinder.UpNextBottomViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_bottom_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        UpNextBottomViewBinder.UpNextBottomViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
