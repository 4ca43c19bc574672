/*
 * Shows a list of users as rows built from the online-user item layout, with each row wired to the
 * listener inherited from OnlineUsersAdapter. onCreateViewHolder inflates a row and builds a
 * holder whose click handlers are attached once and then read the holder's current user.
 * onBindViewHolder takes the user at the position from the inherited users list and stores it on
 * the holder. It then fills in the name, the tail lights and the avatar badge, so a recycled row
 * reports and shows only its newest user.
 */
package com.lorrenia.livelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.adapter.OnlineUsersAdapter;
import com.lorrenia.livelib.room.holder.RoomChatViewHolder;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class AdminListAdapter extends OnlineUsersAdapter {

    public AdminListAdapter(Context context, OnlineUserListener onlineUserListener) {
        super(context, onlineUserListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the row's layout params resolve against
        // the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.live_layout_item_online_user, viewGroup, false);
        // The listener is fixed for the life of the holder, because the click lambdas capture it
        // when the holder is built.
        return new OnlineUserViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position must fall within users. The holder keeps the user so that its click
        // handlers report the row currently shown.
        UserInfo user = users.get(position);
        // The cast holds only because onCreateViewHolder builds every holder here; a holder of
        // another type would throw ClassCastException.
        OnlineUserViewHolder userViewHolder = (OnlineUserViewHolder) holder;
        userViewHolder.setUserInfo(user);

        RoomChatViewHolder.bindUserName(userViewHolder.nameView, user, R.color.follow_text_name);

        // The tail lights are set again on every bind, since holders are reused across different
        // users.
        userViewHolder.tailLightView.setTailLights(TailLightHelper.userTailLightsWithMode(user, true, -3, -1));

        userViewHolder.avatarView.setBadgeLevel(user.profile_image, user.getVerifiedType());

    }


    /**
     * As a private inner class, the holder is created only by this adapter and keeps a reference
     * to it.
     */
    private class OnlineUserViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        BadgeAvatarView avatarView;
        LinearGradientTextView nameView;
        ImageView verifiedView;
        TailLightView tailLightView;
        /**
         * This stays null until the first bind, so a press on a row that was never bound does
         * nothing.
         */
        UserInfo userInfo;

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public OnlineUserViewHolder(@NonNull View view, OnlineUserListener onlineUserListener) {
            super(view);
            rootView = view.findViewById(R.id.live_room_online_user_item_root);
            avatarView = view.findViewById(R.id.iv_user_avatar);
            nameView = view.findViewById(R.id.tv_username);
            verifiedView = view.findViewById(R.id.iv_verified);
            tailLightView = view.findViewById(R.id.live_tail_light_view);
            // Both handlers are attached once here rather than on each bind; they read userInfo
            // when the press happens, not when the holder is built.
            rootView.setOnClickListener(v -> handleClick(onlineUserListener, v));
            rootView.setOnLongClickListener(v -> handleLongClick(onlineUserListener, v));
        }

        private void handleClick(OnlineUserListener onlineUserListener, View v) {
            // The listener may be null because it comes straight from the constructor argument.
            if (onlineUserListener != null && userInfo != null) {
                onlineUserListener.onUserClick(userInfo);
            }
        }

        private boolean handleLongClick(OnlineUserListener onlineUserListener, View v) {
            if (onlineUserListener != null && userInfo != null) {
                onlineUserListener.onUserMenu(userInfo);
                // Returning true consumes the long press once the menu callback has run, so the
                // click listener does not also fire on release.
                return true;
            }
            // When nothing ran, the long press is left unconsumed.
            return false;
        }
    }

}
