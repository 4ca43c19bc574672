/*
 * Extends the shared row binding for the first collab-chart row. The parent constructor binds the
 * nine shared views, and then this constructor adds the background image. unbind clears background
 * and then delegates to the parent. The parent also throws if it has already been cleared.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class CollabChartListAdapter$FirstViewHolder_ViewBinding extends CollabChartListAdapter$ViewHolder_ViewBinding {
    private CollabChartListAdapter.FirstViewHolder target;

    public CollabChartListAdapter$FirstViewHolder_ViewBinding(CollabChartListAdapter.FirstViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.background = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'background'", ImageView.class);
    }

    @Override
    public void unbind() {
        CollabChartListAdapter.FirstViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.background = null;
        super.unbind();
    }
}
