/*
 * Connects the level row holder's three views to their layout ids in the constructor and releases
 * them in unbind, so the holder's view fields hold views only between these two calls.
 */
package com.lorrenia.livelib.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;
import com.lorrenia.quasato.user.level.UserExperienceBar;

public class LiveBroadcasterLevelAdapter$LevelViewHolder_ViewBinding implements Unbinder {
    private LiveBroadcasterLevelAdapter.LevelViewHolder target;

    /**
     * Each lookup throws if the id is missing from source or the view found is of another class,
     * and the message names the field, so a layout mismatch fails when the holder is built rather
     * than at first use.
     */
    public LiveBroadcasterLevelAdapter$LevelViewHolder_ViewBinding(LiveBroadcasterLevelAdapter.LevelViewHolder target, View source) {
        this.target = target;

        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'mTxtTitle'", TextView.class);
        target.mTxtExp = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'mTxtExp'", TextView.class);
        target.mUserExperienceBar = Utils.findRequiredViewAsType(source, R.id.view_experience, "field 'mUserExperienceBar'", UserExperienceBar.class);
    }

    @Override
    public void unbind() {
        LiveBroadcasterLevelAdapter.LevelViewHolder target = this.target;
        // A second unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtTitle = null;
        target.mTxtExp = null;
        target.mUserExperienceBar = null;
    }
}
