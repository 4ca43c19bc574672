/*
 * Fills each later row of the singer queue from a QueueItem: avatar and name, song name, a 1-based
 * position, a chorus join button and the new-singer tag, with click handlers for the avatar, row,
 * join button and tag. For chorus entries it compares the current user's id with the entry's uid
 * and with the keys of the chorus applicant map. That comparison chooses between an enabled join
 * button and a disabled applicant count. Join taps go through CollabInviteHelper with the
 * fragment's queue manager, and the activity is cast to LogRecordSource for the profile dialog.
 */
package com.lorrenia.ktvlib.binder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.PartySingerQueueFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.helper.CollabInviteHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;

public class SingerQueueViewBinder extends ItemViewBinder<QueueItem, SingerQueueViewBinder.CommentViewHolder> {

    /**
     * Passed to the chorus join helper and cast to LogRecordSource on avatar taps.
     */
    private Activity activity;
    /**
     * Optional; row taps are ignored while it is null.
     */
    private ActionCallback listener;
    private PartySingerQueueFragment fragment;

    @Override
    protected SingerQueueViewBinder.CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    public SingerQueueViewBinder(Activity activity, PartySingerQueueFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    protected CommentViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ktv_sing_queue_list_normal, parent, false));
    }

    @Override
    protected void onBindViewHolder2(final CommentViewHolder holder, final QueueItem queueItem) {
        UserInfo userInfo = queueItem.getUserInfo();
        if (userInfo != null) {
            String imageUrl = userInfo.profile_image;
            if (userInfo.extraBean != null) {
                UserInfoExtraBean extraBean = userInfo.extraBean;
                // Missing extra data falls back to a plain avatar; a missing verified type becomes
                // -1, the pendant url stays empty without pendant info, and a missing pendant type
                // becomes 1.
                int vType = -1;
                if (extraBean.verifiedInfo != null && extraBean.verifiedInfo.verifiedType != null) {
                    vType = extraBean.verifiedInfo.verifiedType;
                }
                String pType = "";
                if (extraBean.portraitPendantInfo != null) {
                    pType = extraBean.portraitPendantInfo.url;
                }
                int avType = 1;
                if (extraBean.portraitPendantInfo != null && extraBean.portraitPendantInfo.type != null) {
                    avType = extraBean.portraitPendantInfo.type;
                }
                holder.civAvatar.setBadgeDataWithNameAndType(imageUrl, vType, pType, avType);
            } else {
                holder.civAvatar.setBadgeData(imageUrl);
            }
            holder.tvName.setText(String.valueOf(userInfo.nickName));
        } else {
            // Clears the avatar and name when user info is missing, so a recycled holder shows
            // nothing stale.
            holder.civAvatar.setBadgeData("");
            holder.tvName.setText("");
        }
        holder.tvSong.setText(String.valueOf(queueItem.song_name));
        long userId = 0;

        try {
            // A current user id that is not a number is logged and leaves userId at 0, so only an
            // entry with uid 0 or an applicant key equal to 0 counts as the user's own.
            userId = Long.valueOf(UserManager.instance.getCurrentUserId());
        } catch (NumberFormatException ex) {
            LogUtils.warn(ex.getMessage());
        }
        if (queueItem.isChorus()) {

            // Own entries and entries already joined show the applicant count instead of the join button
            if (queueItem.uid == userId || (queueItem.queueExtra != null && queueItem.queueExtra.chorus_applys_map != null && queueItem.queueExtra.chorus_applys_map.containsKey(userId))) {
                // Example: an applicant map with 3 entries shows 3 beside the ready icon, and the
                // button is disabled so it takes no taps.
                holder.btJoin.setText(String.valueOf(chorusApplyCount(queueItem)));
                holder.btJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_party_chorus_ready_number), null, null, null);
                holder.btJoin.setEnabled(false);
            } else {
                holder.btJoin.setText(R.string.join);
                holder.btJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                holder.btJoin.setEnabled(true);
                // The join handler is set only on this branch; on the disabled branch, any handler
                // left by a recycled holder cannot fire because the button is disabled.
                holder.btJoin.setOnClickListener((View v) -> joinChorus(queueItem, holder, v));
            }
            holder.btJoin.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the button's space, so non-chorus rows keep the
            // same layout.
            holder.btJoin.setVisibility(View.INVISIBLE);
        }

        holder.tvPosition.setText(String.valueOf(holder.getAdapterPosition() + 1));
        holder.civAvatar.setOnClickListener((View v) -> showUserProfile(queueItem, v));
        holder.rootView.setOnClickListener((View v) -> onItemClick(queueItem, holder, v));

        // Needs user info, its new-singer flag and the room setting; otherwise the tag is removed
        // from the layout with GONE.
        if (userInfo != null && userInfo.isNewSinger && KtvRoomManager.INSTANCE.getRoomState().isNewSingerTagEnabled()) {
            holder.tvNewSingerFlag.setVisibility(View.VISIBLE);
            holder.tvNewSingerFlag.setOnClickListener(v -> openNewSingerDeeplink(userInfo, v));
        } else {
            holder.tvNewSingerFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Without queue extra there is no sing part to send, so the tap does nothing.
     */
    private void joinChorus(QueueItem item, CommentViewHolder holder, View v) {
        if (item.queueExtra == null) {
            return;
        }
        // Sends the entry owner's uid and song id as strings, together with the sing part, singing
        // id, the fragment's queue manager, the constant 1 and the owner's name; only a true
        // result changes the button.
        boolean success = CollabInviteHelper.joinCollab(activity, String.valueOf(item.uid), item.queueExtra.sing_part, String.valueOf(item.song_id), item.singing_id, fragment.queueManager, 1, item.userName);
        if (success) {
            holder.btJoin.setEnabled(false);
            holder.btJoin.setText(String.valueOf(chorusApplyCount(item)));
            // Like the bind path, this uses the drawable's intrinsic bounds so the icon appears.
            holder.btJoin.setCompoundDrawablesRelativeWithIntrinsicBounds(ResourceUtils.getDrawable(R.drawable.icon_party_chorus_ready_number), null, null, null);
        }
    }

    /**
     * Size of the applicant map, or 0 when the extra data or the map is missing, so the label
     * never fails on absent data.
     */
    private static int chorusApplyCount(QueueItem item) {
        if (item.queueExtra == null || item.queueExtra.chorus_applys_map == null) {
            return 0;
        }
        return item.queueExtra.chorus_applys_map.size();
    }

    /**
     * Looks up or creates the cached user from the entry's uid and nickname and opens the profile
     * dialog tagged with source queue. A null user info, or an activity that is not a
     * LogRecordSource, throws and is only printed.
     */
    private void showUserProfile(QueueItem item, View v) {
        try {
            LogRecordSource logSource = (LogRecordSource) activity;
            UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(item.getUserInfo().uid, item.getUserInfo().nickName);
            UserInfoAdvanceFragment.showDialog(fragment.getChildFragmentManager(), fragment.getRoomController(), RoomBean.Companion.buildUserBeanByUserInfo(userInfo), logSource.getPage(), "queue");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onItemClick(QueueItem queueItem, CommentViewHolder holder, View v) {
        if (listener != null) {
            // Reports the adapter position minus one, so the row at adapter position 1 is reported
            // as index 0.
            listener.onItemClick(v, queueItem, holder.getAdapterPosition() - 1);
        }
    }

    /**
     * Does nothing without extra data; otherwise it hands the deep link to
     * openUrlIfNetworkAvailable and logs a new_user_tag event.
     */
    private static void openNewSingerDeeplink(UserInfo userInfo, View v) {
        if (userInfo.extraBean != null) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(v.getContext(), userInfo.extraBean.ktvNewSingerDeeplink);
            EventLogger.getInstance().logEvent("new_user_tag", null);
        }
    }

    /**
     * Holder for a queue row; ButterKnife fills the annotated fields in the constructor, so they
     * are set before any bind.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.root_view)
        ViewGroup rootView;
        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.bt_join)
        TextView btJoin;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_song)
        TextView tvSong;
        @BindView(R.id.tv_new_singer_flag)
        TextView tvNewSingerFlag;
    }

}
