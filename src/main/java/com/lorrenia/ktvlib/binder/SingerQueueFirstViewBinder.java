/*
 * Fills the top row of the singer queue list from a Singer: an avatar with badge data, the name,
 * the song, the remaining or full song time and a 1-based position, plus click handlers for the
 * avatar and the row. When the singer is not active, the row is made invisible and its click
 * handlers are removed. In both cases the new-singer tag is then shown or hidden. The fragment
 * passed in supplies the room controller, which is used both to check whether this singer is the
 * one playing and to open the profile dialog. The context is cast to LogRecordSource for that
 * dialog.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.PartySingerQueueFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.utils.NativeLibLoader;

public class SingerQueueFirstViewBinder extends ItemViewBinder<Singer, SingerQueueFirstViewBinder.SingerViewHolder> {

    /**
     * Cast to LogRecordSource when the avatar is tapped; a context of another type makes that tap
     * print a stack trace and do nothing.
     */
    private Context context;
    /**
     * Optional; row taps are ignored while it is null.
     */
    private ActionCallback listener;
    private PartySingerQueueFragment fragment;

    public SingerQueueFirstViewBinder(Context context, PartySingerQueueFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected SingerViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * Inflates with the parent's own context rather than the passed inflater, and does not attach
     * to the parent, which is used only for layout params.
     */
    protected SingerViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new SingerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ktv_sing_queue_list_first_normal, parent, false));
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder2(final SingerViewHolder holder, final Singer singer) {

        if (Singer.isSingerActive(singer)) {
            if (singer.isChorus()) {
                holder.coverImg.setImageResource(R.drawable.ic_party_sing_chorus);
            } else {
                holder.coverImg.setImageResource(R.drawable.ic_party_sing_time);
            }

            UserInfo userProfile = singer.getUserInfo();
            if (userProfile != null) {
                String imageUrl = userProfile.profile_image;
                if (userProfile.extraBean != null) {
                    UserInfoExtraBean extraBean = userProfile.extraBean;
                    // Missing extra data falls back to a plain avatar; a missing verified type
                    // becomes -1, the pendant url stays empty when there is no pendant info, and a
                    // missing pendant type becomes 1.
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
                holder.tvName.setText(String.valueOf(userProfile.nickName));
            } else {
                // With no user info the avatar and name are cleared, so a recycled holder does not
                // keep the previous singer's data.
                holder.civAvatar.setBadgeData("");
                holder.tvName.setText("");
            }
            // An empty song name falls back to showing the song id.
            if (StringUtils.isEmpty(singer.song_name)) {
                holder.tvSong.setText(String.valueOf(singer.song_id));
            } else {
                holder.tvSong.setText(String.valueOf(singer.song_name));
            }

            // For the singer currently performing, show the remaining time instead of the full duration
            long songPlayedTime = 0;
            // Any failure while reaching the playing info is caught and leaves the played time at
            // 0, so the full duration is shown.
            try {
                if (singer.uid == fragment.getRoomController().getPlayingInfo().singer.uid) {
                    songPlayedTime = fragment.getRoomController().getPlayedTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Duration is scaled by 1000 before formatting, so the played time is subtracted in
            // that same unit: a duration of 240 with 60000 played gives 180000.
            if (songPlayedTime > 0 && singer.duration >= 0) {
                holder.tvTime.setText(NativeLibLoader.formatDuration(singer.duration * 1000 - songPlayedTime));
            } else {
                holder.tvTime.setText(NativeLibLoader.formatDuration(singer.duration * 1000));
            }

            // Shows the adapter position as a 1-based number, so the first row reads 1.
            holder.tvPosition.setText(String.valueOf(holder.getAdapterPosition() + 1));
            holder.civAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The user is looked up or created in the cache from the singer's uid and
                        // nickname; a null user info or a context of the wrong type throws here
                        // and is only printed.
                        LogRecordSource logSource = (LogRecordSource) context;
                        UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(singer.getUserInfo().uid, singer.getUserInfo().nickName);
                        UserInfoAdvanceFragment.showDialog(fragment.getChildFragmentManager(), fragment.getRoomController(), RoomBean.Companion.buildUserBeanByUserInfo(userInfo), logSource.getPage(), "queue");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Always reports position 0 for this row rather than its adapter position.
                        listener.onItemClick(v, singer, 0);
                    }
                }
            });
            holder.rootView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the row but keeps its space in the layout; clearing both click
            // listeners stops taps on a recycled holder from acting on an old singer.
            holder.rootView.setVisibility(View.INVISIBLE);
            holder.rootView.setOnClickListener(null);
            holder.civAvatar.setOnClickListener(null);
        }

        UserInfo userInfo = singer.getUserInfo();
        // Runs for active and inactive singers alike; the tag needs user info, its new-singer flag
        // and the room state setting all to be set.
        if (userInfo != null && userInfo.isNewSinger && KtvRoomManager.INSTANCE.getRoomState().isNewSingerTagEnabled()) {
            holder.tvNewSingerFlag.setVisibility(View.VISIBLE);
            holder.tvNewSingerFlag.setOnClickListener(v -> openNewSingerDeeplink(userInfo, v));
        } else {
            holder.tvNewSingerFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without extra data; otherwise it passes the deep link to
     * openUrlIfNetworkAvailable and logs a new_user_tag event.
     */
    private static void openNewSingerDeeplink(UserInfo userInfo, View v) {
        if (userInfo.extraBean != null) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(v.getContext(), userInfo.extraBean.ktvNewSingerDeeplink);
            EventLogger.getInstance().logEvent("new_user_tag", null);
        }
    }

    public static class SingerViewHolder extends RecyclerView.ViewHolder {
        SingerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Formats the given value as is, with no scaling by 1000, so callers pass it in the unit
         * formatDuration takes.
         */
        public void setDuration(long duration) {
            tvTime.setText(NativeLibLoader.formatDuration(duration));
        }

        @BindView(R.id.root_view)
        ViewGroup rootView;
        @BindView(R.id.civ_avatar_cover)
        ImageView coverImg;
        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_song)
        TextView tvSong;
        @BindView(R.id.tv_new_singer_flag)
        TextView tvNewSingerFlag;

    }

}
