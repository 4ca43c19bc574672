/*
 * Binds the page fragment's grid and title text from its inflated layout and clears them on
 * unbind. ButterKnife.bind in onViewCreated creates this binder before updateView reads these
 * fields.
 */
package com.lorrenia.livelib.level;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BroadcasterLevelUpgradePageFragment_ViewBinding implements Unbinder {
    private BroadcasterLevelUpgradePageFragment target;

    public BroadcasterLevelUpgradePageFragment_ViewBinding(BroadcasterLevelUpgradePageFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", XRecyclerView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);

    }

    @Override
    public void unbind() {
        BroadcasterLevelUpgradePageFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTxtTitle = null;

    }
}
