/*
 * Lists users as rows with avatar, name with user and VIP levels, formatted starlight count and a
 * replace button. setUsers stores the list without redrawing, so the caller has to notify after
 * it. Each holder captures the replace listener when it is created. A tap on the replace button
 * passes the user stored in that holder at its last bind.
 */
package com.lorrenia.livelib.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.ArrayList;
import java.util.List;

public class VideoCallUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list given to setUsers, not a copy; null counts as zero rows.
     */
    private List<UserModel> users;
    private Context context;
    private OnReplaceClickListener replaceListener;

    public VideoCallUserAdapter(Context context) {
        this.context = context;
        this.users = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is handed over at creation, so setReplaceListener must run before rows are
        // created; holders built earlier keep the listener they got.
        RecyclerView.ViewHolder holder = new VideoCallUserViewHolder(LayoutInflater.from(context).inflate(R.layout.live_videocall_userlist_item, parent, false), replaceListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        UserModel user = users.get(i);
        VideoCallUserViewHolder holder = (VideoCallUserViewHolder) viewHolder;
        // Stored so the replace tap reports the user this row shows now, including after
        // recycling.
        holder.user = user;
        holder.avatar.setVerifiedBlue(user.isBlueVerify());
        holder.avatar.loadAvatar(user.avatar);
        holder.nameView.setUserInfo(user.stageName, user.userLevel, user.vipLevel);
        // A vipLevel above zero gives the base colour for the name; otherwise the primary title
        // colour is used.
        holder.nameView.setTextColor(user.vipLevel > 0 ? ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));
        holder.coinCountView.setText(StringUtils.formatCount(user.starlight));
        holder.coinCountView.setTextColor(ResourceUtils.getColor2(R.color.live_star_text_color));
        holder.replaceView.setBackgroundResource(R.drawable.bg_follow_btw);

        // In debug builds, the whole bound user is logged as JSON on each bind.
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.debug("DialogVideoCallList", "" + JsonUtils.toJson(user));
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return users == null || users.isEmpty() ? 0 : users.size();
    }

    static class VideoCallUserViewHolder extends RecyclerView.ViewHolder {
        AvatarView avatar;
        UserNameView nameView;
        TextView coinCountView;
        TextView replaceView;
        TextView tagView;
        OnReplaceClickListener replaceListener;
        UserModel user;


        VideoCallUserViewHolder(View itemView, OnReplaceClickListener listener) {
            super(itemView);
            replaceListener = listener;
            avatar = (AvatarView) itemView.findViewById(R.id.user_portrait);
            nameView = (UserNameView) itemView.findViewById(R.id.txt_username);
            coinCountView = (TextView) itemView.findViewById(R.id.txt_coin_count);
            replaceView = (TextView) itemView.findViewById(R.id.txt_replace);
            tagView = (TextView) itemView.findViewById(R.id.tag_tv);
            replaceView.setOnClickListener(this::onReplaceClicked);
        }

        private void onReplaceClicked(View v) {
            // With no listener, taps are ignored.
            if (replaceListener != null) {
                replaceListener.onReplaceClickListener(user);
            }
        }
    }

    /**
     * Sends no notification, so rows only change once the caller notifies.
     */
    public void setUsers(List<UserModel> users) {
        this.users = users;
    }

    public interface OnReplaceClickListener {
        void onReplaceClickListener(UserModel user);
    }

    public void setReplaceListener(OnReplaceClickListener replaceListener) {
        this.replaceListener = replaceListener;
    }
}
