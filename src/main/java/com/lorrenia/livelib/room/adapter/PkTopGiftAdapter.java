/*
 * Shows users ranked by their order in the list, one row per user with rank number, coloured name,
 * tail lights, starlight count and avatar. setUsers swaps the list and redraws. onBindViewHolder
 * fills a row and stores its user in the holder, and a tap on the row hands that stored user to
 * the listener set through setListener. The first two positions get a rank background behind the
 * avatar; later positions hide it.
 */
package com.lorrenia.livelib.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.holder.RoomChatViewHolder;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.live.model.LiveUserModel;

import java.util.ArrayList;
import java.util.List;

public class PkTopGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list given to setUsers itself, not a copy, so changes the caller makes show up at
     * the next bind.
     */
    protected List<LiveUserModel> users;
    protected Context context;

    public PkTopGiftAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<>();
    }

    /**
     * Stores the reference and redraws all rows.
     */
    public void setUsers(List<LiveUserModel> list) {
        this.users = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list last passed to setUsers, so the caller's list is emptied too; no
     * notification is sent.
     */
    public void clear() {
        users.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new PkTopGiftViewHolder(LayoutInflater.from(context).inflate(R.layout.live_room_dialog_pk_top_gift, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PkTopGiftViewHolder holder = (PkTopGiftViewHolder) viewHolder;
        LiveUserModel user = users.get(i);
        // A null entry keeps its row but leaves the views as they were last bound.
        if (user != null) {
            // The name is trimmed before colouring, so stageName must not be null.
            RoomChatViewHolder.bindNameColor(holder.nameView, user.stageName.trim(), user.userNameColorModel, user.isVip, R.color.follow_text_name);
            holder.setUser(user);
            bindTailLights(user, holder.tailLightView);
            // The rank shown is the position plus one, so the first row reads 1.
            holder.indexView.setText(String.valueOf(i + 1));
            holder.starView.setText(String.valueOf(user.starlight));
            int type = user.getVerifiedType();
            holder.avatar.setVerifiedType(type);
            holder.avatar.loadAvatar(user.getProfileImage());
            holder.avatar.setBorder(ResourceUtils.getColor2(R.color.white), ResourceUtils.dpToPx(0.5f));
            // Positions 0 and 1 get the first and second rank backgrounds. From position 2 on, the
            // background is made INVISIBLE, which keeps its space in the layout, and the avatar
            // decoration is cleared.
            if (i < 2) {
                int backRes = i == 0 ? R.drawable.live_pk_ranking_one_avatar_bg : R.drawable.live_pk_ranking_two_avatar_bg;
                holder.rankBackground.setVisibility(View.VISIBLE);
                holder.rankBackground.setImageResource(backRes);
            } else {
                holder.rankBackground.setVisibility(View.INVISIBLE);
                holder.avatar.clearDecoration();
            }
        }
    }

    private void bindTailLights(LiveUserModel user, TailLightView view) {
        // A null user clears the tail lights; onBindViewHolder only calls this with a non-null
        // user.
        if (user != null) {
            view.setTailLights(TailLightManager.getFilteredTailLights(user, -3));
        } else {
            view.setTailLights(null);
        }
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    private class PkTopGiftViewHolder extends RecyclerView.ViewHolder {
        AvatarView avatar;
        ImageView rankBackground;
        LinearGradientTextView nameView;
        TextView indexView;
        TextView starView;
        /**
         * Set on each bind, so a recycled row reports the user it shows now.
         */
        LiveUserModel user;
        TailLightView tailLightView;

        private void setUser(LiveUserModel user) {
            this.user = user;
        }


        PkTopGiftViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarView) itemView.findViewById(R.id.iv_user_avatar);
            rankBackground = (ImageView) itemView.findViewById(R.id.iv_user_avatar_bg);
            nameView = (LinearGradientTextView) itemView.findViewById(R.id.tv_username);
            tailLightView = (TailLightView) itemView.findViewById(R.id.live_tail_light_view);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            starView = (TextView) itemView.findViewById(R.id.star_num_tv);
            itemView.setOnClickListener(this::onRowClick);
        }

        /**
         * The adapter's listener is read at tap time, so setListener also takes effect for rows
         * created before it.
         */
        private void onRowClick(View v) {
            if (listener != null) {
                listener.onUserClick(user);
            }
        }
    }

    /**
     * May be null; taps are then ignored.
     */
    private OnUserClickListener listener;

    public interface OnUserClickListener {
        void onUserClick(LiveUserModel user);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }
}
