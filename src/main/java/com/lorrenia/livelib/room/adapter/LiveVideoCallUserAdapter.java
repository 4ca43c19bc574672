/*
 * Adapter that lists users for live video-call connections. Its mode, fixed in the constructor,
 * decides each row's controls. In mode 1 the row gets an accept button plus click and long-click
 * handlers. In mode 2 the row gets a request button styled by user.canConnect. Both modes need
 * LiveConfig's video call switch to be on. Rows flagged isSelectedToDelete show a delete avatar
 * and the plain name instead of the user info. Row taps reach the listener only after
 * setSelectable(true) and carry the adapter position minus one. The call button sends the bound
 * user together with the mode.
 */
package com.lorrenia.livelib.room.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveConnectUserModel;
import com.lorrenia.livelib.room.holder.RoomChatViewHolder;
import com.lorrenia.quasato.live.config.LiveConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoCallUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Gates only onRootClick; it is false until setSelectable is called, and long clicks ignore
     * it.
     */
    private boolean selectable;
    protected Context context;
    protected CallUserActionListener listener;
    protected List<LiveConnectUserModel> users;
    /**
     * Set only in the constructor and read in the holder constructor and in onBindViewHolder.
     * Values 1 and 2 have their own branches.
     */
    private int mode = 0;

    public LiveVideoCallUserAdapter(Context context, int mode, CallUserActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        // Starts empty, so the list has no rows before setUsers.
        this.users = new ArrayList();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.live_layout_item_videocall_user, parent, false);
        // The listener is handed to the holder, which wires its clicks once at creation rather
        // than on every bind.
        return new LiveCallUserHolder(itemView, this.listener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveConnectUserModel user = this.users.get(position);
        LiveCallUserHolder followHolder = (LiveCallUserHolder) holder;
        // Stored so the call button reports this row's user at click time.
        followHolder.setUser(user);
        // The noble name colour is passed only when both isNoble and isNobleVisiable are true;
        // otherwise null is passed.
        RoomChatViewHolder.bindNameColor(followHolder.tv_name, user.stageName, (!user.isNoble || !user.isNobleVisiable) ? null : user.userNameColorModel, user.isVip, R.color.follow_text_name);
        followHolder.tv_longclick_name.setText(user.stageName);
        followHolder.tv_star_count.setText(String.valueOf(user.starlight));
        // This branch returns early, so it skips the avatar load and the mode-2 button styling.
        if (user.isSelectedToDelete) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            followHolder.lyt_userInfo.setVisibility(8);
            followHolder.iv_avatar.setImageResource(R.drawable.live_videocall_delete_avatar);
            // The pink circle background is reset to transparent in the normal branch below, so a
            // recycled row does not keep it.
            followHolder.iv_avatar.setBackground(ResourceUtils.getDrawable2(R.drawable.live_room_bg_circle_pink));
            followHolder.lyt_root.setBackgroundColor(ResourceUtils.getColor2(R.color.white_eb));
            followHolder.tv_longclick_name.setVisibility(0);
            return;
        }
        followHolder.tv_longclick_name.setVisibility(8);
        followHolder.lyt_userInfo.setVisibility(0);
        // Loads the avatar cropped to a circle with no fade, showing default_head while loading
        // and on error.
        GlideSdk.getRequestManager(this.context).load(user.avatar).placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop().dontAnimate().into(followHolder.iv_avatar);
        followHolder.iv_avatar.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
        followHolder.lyt_root.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
        // Only mode 2 restyles the button per user. Mode 1 keeps the style from the layout.
        if (this.mode == 2) {
            if (user.canConnect) {
                followHolder.tv_video_call.setBackgroundResource(R.drawable.live_btn_corners_red);
                followHolder.tv_video_call.setTextColor(ResourceUtils.getColor2(R.color.white_fa));
                return;
            }
            followHolder.tv_video_call.setBackgroundResource(R.drawable.live_btn_corners_grey);
            followHolder.tv_video_call.setTextColor(Color.parseColor("#9B9B9B"));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<LiveConnectUserModel> list = this.users;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setUsers(List<LiveConnectUserModel> users) {
        // The list is stored by reference, so getUsers returns the same list the caller passed.
        this.users = users;
        notifyDataSetChanged();
    }

    public List<LiveConnectUserModel> getUsers() {
        return this.users;
    }

    public class LiveCallUserHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced on every bind through setUser.
         */
        LiveConnectUserModel user;
        @BindView(R.id.iv_user_avatar)
        ImageView iv_avatar;
        @BindView(R.id.iv_verified)
        ImageView iv_verified;
        @BindView(R.id.live_room_online_user_item_root)
        View lyt_root;
        @BindView(R.id.lyt_connection_user_container)
        View lyt_userInfo;
        @BindView(R.id.tv_longclick_username)
        TextView tv_longclick_name;
        @BindView(R.id.tv_username)
        LinearGradientTextView tv_name;
        @BindView(R.id.tv_star_num)
        TextView tv_star_count;
        @BindView(R.id.tv_title)
        TextView tv_user_type;
        @BindView(R.id.txt_video_call)
        TextView tv_video_call;

        public void setUser(LiveConnectUserModel user) {
            this.user = user;
        }

        public LiveCallUserHolder(View itemView, final CallUserActionListener l) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The switch is read once, when the holder is created. When it is off, the button is
            // GONE and neither the row nor the button gets a listener.
            if (LiveConfig.INSTANCE.isVideoCallEnabled()) {
                if (LiveVideoCallUserAdapter.this.mode == 1) {
                    this.tv_video_call.setVisibility(0);
                    this.tv_video_call.setText(R.string.live_videocall_text_accept);
                    this.lyt_root.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override // android.view.View.OnLongClickListener
                        public final boolean onLongClick(View view) {
                            return LiveVideoCallUserAdapter.LiveCallUserHolder.this.onRootLongClick(l, view);
                        }
                    });
                    this.lyt_root.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            LiveVideoCallUserAdapter.LiveCallUserHolder.this.onRootClick(l, view);
                        }
                    });
                } else if (LiveVideoCallUserAdapter.this.mode == 2) {
                    this.tv_video_call.setVisibility(0);
                    this.tv_video_call.setText(R.string.live_videocall_text_request);
                }
                // Wired whenever video call is enabled, whatever the mode.
                this.tv_video_call.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        LiveVideoCallUserAdapter.LiveCallUserHolder.this.onCallClick(l, view);
                    }
                });
                return;
            }
            this.tv_video_call.setVisibility(8);
        }

        private boolean onRootLongClick(CallUserActionListener l, View v) {
            if (l != null) {
                // Adapter position 3 is reported as 2. The method returns true even with no
                // listener, which consumes the long press so no click follows it.
                l.onItemLongClick(getAdapterPosition() - 1);
                return true;
            }
            return true;
        }

        private void onRootClick(CallUserActionListener l, View v) {
            // Without selectable the tap is dropped, even if a listener is set.
            if (LiveVideoCallUserAdapter.this.selectable && l != null) {
                l.onItemClick(getAdapterPosition() - 1);
            }
        }

        private void onCallClick(CallUserActionListener l, View v) {
            if (l != null) {
                // The mode lets the listener tell an accept tap (1) from a request tap (2).
                l.onCallButtonClick(this.user, LiveVideoCallUserAdapter.this.mode);
            }
        }
    }

    public interface CallUserActionListener {
        void onCallButtonClick(LiveConnectUserModel user, int mode);

        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
