/*
 * Connects SearchUserAdapter.ViewHolder to its layout: the constructor finds the avatar, name,
 * type, SID text and follow button by id in the given view and stores them on the holder, and
 * unbind sets them to null so the holder no longer references those views.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class SearchUserAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchUserAdapter.ViewHolder holder;

    public SearchUserAdapter$ViewHolder_ViewBinding(SearchUserAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        // findRequiredViewAsType throws if an id is absent or the view found is not of the
        // requested class, so the layout must supply all five views with these types.
        holder.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", AvatarView.class);
        holder.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", UserNameView.class);
        holder.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        holder.mTvSid = Utils.findRequiredViewAsType(source, R.id.tv_sid, "field 'mTvSid'", TextView.class);
        holder.btFollow = Utils.findRequiredViewAsType(source, R.id.btn_follow, "field 'btFollow'", QuasaToButton.class);
    }

    @Override
    public void unbind() {
        SearchUserAdapter.ViewHolder holder = this.holder;
        // A second unbind call throws instead of doing nothing.
        if(holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;

            holder.mIvIcon = null;
            holder.mTvName = null;
            holder.mTvType = null;
            holder.mTvSid = null;
            holder.btFollow = null;
        }
    }
}
