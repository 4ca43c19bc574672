/*
 * Resolves the LinearLayout and FrameLayout of a SongDetailCollabChartsMagicAdViewHolder row and
 * clears both on unbind.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class SongDetailCollabChartsMagicAdViewHolder_ViewBinding implements Unbinder {
    private SongDetailCollabChartsMagicAdViewHolder target;

    public SongDetailCollabChartsMagicAdViewHolder_ViewBinding(SongDetailCollabChartsMagicAdViewHolder target, View source) {
        this.target = target;

        target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root_item_song_detail_collab_charts, "field 'llRoot'", LinearLayout.class);
        // Both ids are checked for type as well as presence, so changing either element's class in
        // the row layout breaks this lookup.
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container_item_song_detail_collab_charts, "field 'flContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SongDetailCollabChartsMagicAdViewHolder target = this.target;
        // Once cleared, target stays null, so unbind works only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRoot = null;
        target.flContainer = null;
    }
}
