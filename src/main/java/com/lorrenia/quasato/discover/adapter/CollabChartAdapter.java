/*
 * Shows up to three collaboration recordings in a discover list. Each row pairs the avatars of
 * user_invite and user with a numbered song title and both stage names. The fields context and
 * items and the click listener come from BaseListAdapter. This class only caps the count, inflates
 * one layout per row and fills its views. buildViewHolder and onBindViewHolder forward to typed
 * create and bind methods, so the holder cast happens in one place.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.Locale;

/**
 * 联唱
 *
 * @see {@link R.layout.item_discover_collab_subitem}
 */
public class CollabChartAdapter extends BaseListAdapter<Recordings, RecyclerView.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_invite_halo)
        public ImageView inviteHalo;
        @BindView(R.id.img_invite)
        public AvatarView invite;
        @BindView(R.id.img_avatar_halo)
        public ImageView avatarHalo;
        @BindView(R.id.img_avatar)
        public AvatarView avatar;
        @BindView(R.id.txt_title)
        public TextView title;
        @BindView(R.id.txt_stagename)
        public TextView stagename;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CollabChartAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    // Only the top three entries are shown
    @Override
    public int getItemCount() {
        // With 5 items this reports 3; with 2 it reports 2, so bindViewHolder never reads past the
        // third entry.
        return Math.min(super.getItemCount(), 3);
    }

    @Override
    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_discover_collab_subitem, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        Recordings model = items.get(position);
        // Both halo images get the row position (0, 1 or 2) as their drawable level, so a
        // level-aware drawable can look different for each rank.
        holder.inviteHalo.setImageLevel(position);
        holder.avatarHalo.setImageLevel(position);

        holder.avatar.loadAvatar(model.user.avatar);
        // The verified badge is set only when verification info exists; both users themselves must
        // be non-null, since their fields are read directly.
        if (model.user.verifiedInfo != null) {
            holder.avatar.setVerifiedType(model.user.verifiedInfo.verifiedType);
        }

        holder.invite.loadAvatar(model.user_invite.avatar);
        if (model.user_invite.verifiedInfo != null) {
            holder.invite.setVerifiedType(model.user_invite.verifiedInfo.verifiedType);
        }

        // The number shown is adapter position plus one, so the first row reads "1. " followed by
        // the song name.
        final int index = holder.getAdapterPosition() + 1;
        holder.title.setText((String.format(Locale.getDefault(), "%1$d. %2$s", index, model.getSongName())));

        // Newlines in stage names become spaces and the ends are trimmed, so the pair renders on
        // one line as "user_invite & user".
        String star1 = model.user_invite.stageName.replace('\n', ' ').trim();
        String star2 = model.user.stageName.replace('\n', ' ').trim();

        holder.stagename.setText(String.format(Locale.getDefault(), "%1$s & %2$s", star1, star2));
        // The left drawable shows the video icon for video recordings; resource id 0 removes it,
        // which clears the icon when a holder is reused for a non-video row.
        holder.stagename.setCompoundDrawablesWithIntrinsicBounds(model.isVideo() ? R.drawable.icon_isvideo : 0, 0, 0, 0);
    }
}
