/*
 * Adapter for a room's online users. Each row shows the styled name, the tail-light badges and the
 * avatar with its verified type. When extraBean.portraitPendantInfo is present, the avatar also
 * gets a pendant. Tapping a row sends that row's current UserInfo to
 * OnlineUserListener.onUserClick. The list can be replaced with setUsers, emptied in place with
 * clear, or shortened with removeUser, which drops the first user whose uid matches.
 */
package com.lorrenia.livelib.room.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.holder.RoomChatViewHolder;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnlineUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected OnlineUserListener listener;
    /**
     * Starts as an empty list; setUsers may set any list, including null, which getItemCount
     * treats as zero rows.
     */
    protected List<UserInfo> users;

    public OnlineUsersAdapter(Context context, OnlineUserListener listener) {
        this.context = context;
        this.listener = listener;
        users = new ArrayList<>();
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the stored list in place, which is also the caller's list if it came from
        // setUsers, and does not notify the RecyclerView.
        users.clear();
    }

    public void removeUser(String userId) {
        LogUtils.v("admin", "removeUser userId=" + userId);
        // Returns early on a null or empty list or an empty id, and then skips the refresh.
        if (users == null || users.isEmpty() || TextUtils.isEmpty(userId)) return;
        Iterator<UserInfo> it = users.iterator();
        while (it.hasNext()) {
            UserInfo user = it.next();
            // The uid is compared as a string, so "123" matches a numeric uid of 123. The break
            // means only the first match is removed.
            if (userId.equals(String.valueOf(user.uid))) {
                it.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.live_layout_item_online_user, parent, false);
        return new OnlineUserHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineUserHolder followHolder = (OnlineUserHolder) holder;
        UserInfo user = users.get(position);
        // A null entry skips all binding for that row.
        if (user != null) {
            followHolder.setUser(user);
            RoomChatViewHolder.bindUserName(followHolder.nameView, user, R.color.follow_text_name);
            List<TailLightItem> tailLightItems = TailLightHelper.userTailLightsWithMode(user, true);
            followHolder.tailLightView.setTailLights(tailLightItems);
            if (user.extraBean.portraitPendantInfo != null) {
                // When webpRes is null, an empty string is passed as the small resource.
                String res = user.extraBean.portraitPendantInfo.webpRes == null ? "" : user.extraBean.portraitPendantInfo.webpRes.smallRes;
                followHolder.avatarView.setBadgeDataFull(user.profile_image, user.getVerifiedType(), user.extraBean.portraitPendantInfo.url, user.extraBean.portraitPendantInfo.type, res);
            } else {
                // Without a pendant, only the image and the verified type are set.
                followHolder.avatarView.setBadgeLevel(user.profile_image, user.getVerifiedType());
            }
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    private class OnlineUserHolder extends RecyclerView.ViewHolder {
        LinearGradientTextView nameView;
        BadgeAvatarView avatarView;
        UserInfo user;
        TailLightView tailLightView;

        public void setUser(UserInfo user) {
            this.user = user;
        }


        public OnlineUserHolder(View itemView, final OnlineUserListener l) {
            super(itemView);
            // The views are found by id directly, without ButterKnife.
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            nameView = itemView.findViewById(R.id.tv_username);
            tailLightView = itemView.findViewById(R.id.live_tail_light_view);
            // Wired once per holder; it reads the user field at tap time, so it reports the user
            // from the most recent bind.
            itemView.setOnClickListener(v -> onClick(l, v));
        }

        private void onClick(OnlineUserListener l, View v) {
            if (l != null)
                l.onUserClick(user);
        }
    }

    public interface OnlineUserListener {
        void onUserMenu(UserInfo user);

        void onUserClick(UserInfo user);
    }
}
