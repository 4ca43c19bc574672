/*
 * Butter Knife binding for the artist search row. The constructor looks up three required views in
 * the row (avatar, name and type label) and assigns them to the holder. unbind() nulls all three
 * fields and drops the holder reference, so any later access to those views in the holder finds
 * null.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SearchArtistsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchArtistsAdapter.ViewHolder holder;

    public SearchArtistsAdapter$ViewHolder_ViewBinding(final SearchArtistsAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.mIvIcon=Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", AvatarView.class);
        holder.mTvName=Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", UserNameView.class);
        holder.mTvType=Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchArtistsAdapter.ViewHolder holder = this.holder;
        // A second unbind throws, because the first one already cleared the holder reference.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.mIvIcon=null;
        holder.mTvName=null;
        holder.mTvType=null;
    }
}
