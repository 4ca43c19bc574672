/*
 * Binds the avatar and title views of a StarRankingChartAdapter row onto its holder by id and
 * type. unbind clears both fields and the stored holder, so it can run only once.
 */
package com.lorrenia.quasato.discover.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;

public class StarRankingChartAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StarRankingChartAdapter.ViewHolder target;

    public StarRankingChartAdapter$ViewHolder_ViewBinding(StarRankingChartAdapter.ViewHolder target, View source) {
        this.target = target;
        // Throws, naming 'icon', if source has no img_icon view or that view is not a
        // BadgeAvatarView.
        target.icon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'icon'", BadgeAvatarView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        StarRankingChartAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.icon = null;
        target.title = null;
    }
}
