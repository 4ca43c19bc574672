/*
 * Binds mRecyclerView and mTxtTitle of a BroadcasterLevelUpgradePageView to the views with ids
 * recycler_view and txt_title, and nulls both on unbind.
 */
package com.lorrenia.livelib.room.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BroadcasterLevelUpgradePageView_ViewBinding implements Unbinder {
    private BroadcasterLevelUpgradePageView target;

    public BroadcasterLevelUpgradePageView_ViewBinding(
            BroadcasterLevelUpgradePageView target) {
        // The page view itself is the tree that is searched.
        this(target, target);
    }

    public BroadcasterLevelUpgradePageView_ViewBinding(BroadcasterLevelUpgradePageView target,
                                                       View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view found is not of the expected type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", XRecyclerView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BroadcasterLevelUpgradePageView target = this.target;
        // Unbinding twice throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTxtTitle = null;
    }
}
