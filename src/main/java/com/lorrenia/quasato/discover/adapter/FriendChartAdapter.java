/*
 * Lists friends in a discover section, numbering each one with its stage name and a badge avatar.
 * A trailing invite-friends entry is added while fewer than ten friends are listed. getItemCount
 * and getItemViewType agree on that extra slot: positions inside items are type 0, and the slot
 * past the end is type 1. Both types share one layout and holder, and bindViewHolder uses the type
 * to choose between a friend and the invite entry. Small helpers turn missing verification or
 * pendant data into 0 or an empty string.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.Locale;

/**
 * @see {@link R.layout.item_discover_friend_subitem}
 */
public class FriendChartAdapter extends BaseListAdapter<UserModel, RecyclerView.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_icon)
        public BadgeAvatarView icon;
        @BindView(R.id.txt_title)
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public FriendChartAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    // An extra "invite friends" entry is appended while fewer than 10 friends are listed
    @Override
    public int getItemCount() {
        // For example, 4 friends give 5 rows, 10 friends give 10, and 12 friends give 12; null
        // items give 1 row, just the invite entry.
        int size = items != null ? items.size() : 0;
        return size < 10 ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        int size = items != null ? items.size() : 0;
        // A position equal to size is the appended slot; with 4 friends, position 4 is type 1.
        return position >= size ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_discover_friend_subitem, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Type 1 has no matching user, so the branch is decided by the type before items is read.
        if (holder.getItemViewType() == 0) {
            final UserModel user = items.get(position);
            holder.icon.setBadgeDataWithNameAndType(user.avatar, getVerifiedType(user), getPendantUrl(user), getPendantType(user));

            // The stage name must be non-null. Newlines become spaces, so position 2 with
            // "Ann\nLee" reads "3. Ann Lee".
            String nickName = user.stageName.replace('\n', ' ').trim();
            final int index = position + 1;
            holder.title.setText((String.format(Locale.getDefault(), "%1$d. %2$s", index, nickName)));
        } else {
            holder.icon.getMUserAvatar().setAvatarResource(R.drawable.discover_invite_friends);
            // Level 10 is set on the row background only when the view has one, which avoids
            // calling setLevel on null.
            if (holder.icon.getBackground() != null) {
                holder.icon.getBackground().setLevel(10);
            }
            holder.title.setText(R.string.invite_friends);
        }
    }

    /**
     * Each helper accepts a null model or missing nested info. The verified type and pendant type
     * fall back to 0, and the pendant url falls back to "".
     */
    private int getVerifiedType(UserModel model) {
        return model != null && model.verifiedInfo != null && model.verifiedInfo.verifiedType != null ? model.verifiedInfo.verifiedType : 0;
    }

    private int getPendantType(UserModel model) {
        return model != null && model.portraitPendantInfo != null && model.portraitPendantInfo.type != null ? model.portraitPendantInfo.type : 0;
    }

    private String getPendantUrl(UserModel model) {
        return model != null && model.portraitPendantInfo != null && model.portraitPendantInfo.url != null ? model.portraitPendantInfo.url :"";
    }
}
