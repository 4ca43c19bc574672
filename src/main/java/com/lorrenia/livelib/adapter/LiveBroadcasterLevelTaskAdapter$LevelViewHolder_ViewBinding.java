/*
 * Connects the task row holder's icon, title, content and completion views to their layout ids on
 * construction, and nulls them in unbind so the holder no longer refers to those views.
 */
package com.lorrenia.livelib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;

public class LiveBroadcasterLevelTaskAdapter$LevelViewHolder_ViewBinding implements Unbinder {
    private LiveBroadcasterLevelTaskAdapter.LevelViewHolder target;

    public LiveBroadcasterLevelTaskAdapter$LevelViewHolder_ViewBinding(LiveBroadcasterLevelTaskAdapter.LevelViewHolder target, View source) {
        this.target = target;

        // Any id missing from source, or bound to a view of a different class, makes the lookup
        // throw with a message naming the field, so a layout change is caught when the row is
        // created.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
        target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mTxtContent'", TextView.class);
        target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", ImageView.class);
    }

    @Override
    public void unbind() {
        LiveBroadcasterLevelTaskAdapter.LevelViewHolder target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.mTxtTitle = null;
        target.mTxtContent = null;
        target.complete = null;
    }
}
