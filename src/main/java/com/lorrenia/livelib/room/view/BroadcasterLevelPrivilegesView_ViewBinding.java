/*
 * Binds mPrivilegesView of a BroadcasterLevelPrivilegesView to the LinearLayout with id
 * ly_privileges, and clears it again on unbind.
 */
package com.lorrenia.livelib.room.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class BroadcasterLevelPrivilegesView_ViewBinding implements Unbinder {
    private BroadcasterLevelPrivilegesView target;

    public BroadcasterLevelPrivilegesView_ViewBinding(
        BroadcasterLevelPrivilegesView target) {
        // Uses the target view itself as the tree to search.
        this(target, target);
    }

    public BroadcasterLevelPrivilegesView_ViewBinding(BroadcasterLevelPrivilegesView target,
                                                      View source) {
        this.target = target;

        // Throws if ly_privileges is missing or is not a LinearLayout.
        target.mPrivilegesView = Utils.findRequiredViewAsType(source, R.id.ly_privileges, "field 'mPrivilegesView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BroadcasterLevelPrivilegesView target = this.target;
        // A second unbind throws, because the first one clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrivilegesView = null;
    }
}
