/*
 * Shows a song's detail list as a mixed load-more list whose items are Recordings, RankTitleBean
 * headers and NativeAdBean ads; getItemViewType chooses the row type from each item's class.
 * createItemViewHolder inflates a holder per type and onBindViewHolder fills it. Recording rows
 * build a log-parameter map that the show event, the item click handler and the join click handler
 * all share. Clicks go through private handlers to a SongDetailListener set later with
 * setListener, and ad rows receive the close listener given at construction.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.UserRoomModel;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.viewHolder.SongDetailAdViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailCollabChartsMagicAdViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailCollabViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailRankViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongDetailAdapter extends LoadMoreAdapter<Object> {
    /**
     * Row type ids. getItemViewType maps an item's class to one of them, and both
     * createItemViewHolder and onBindViewHolder branch on the same ids.
     */
    private final static int TYPE_NORMAL = 1, TYPE_RANK_TITLE = 2, TYPE_CHARTS_MAGIC_AD = 3, TYPE_AD = 4;

    /**
     * Null until setListener is called; while null, clicks are ignored and room labels stay
     * hidden.
     */
    private SongDetailListener listener;
    /**
     * Handed to every ad row holder at creation so it can report ad closes.
     */
    private final SongDetailAdViewHolder.AdCloseListener adListener;

    public interface SongDetailListener {
        void onUserClick(String userId);
        void onRoomClick(String roomType, String roomId, String userId);
        Boolean canJoinRoom(String roomType, String roomId);
        void onRecordingClick(List<Recordings> recordings, Recordings clickRecording, int recordingIndex);
        void onJoinClick(Recordings recordings, int position);
    }

    public SongDetailAdapter(Context context, SongDetailAdViewHolder.AdCloseListener adListener) {
        super(context);
        this.adListener = adListener;
    }

    /**
     * Inflates a separate layout per view type without attaching it to the parent; a type not
     * listed here returns null.
     */
    @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_collab, parent, false);
            return new SongDetailCollabViewHolder(view);
        } else if (viewType == TYPE_RANK_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_title, parent, false);
            return new SongDetailRankViewHolder(view);
        } else if (viewType == TYPE_CHARTS_MAGIC_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_collab_charts_ad, parent, false);
            return new SongDetailCollabChartsMagicAdViewHolder(view);
        } else if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_collab_native_ad, parent, false);
            return new SongDetailAdViewHolder(view, adListener);
        }
        return null;
    }

    /**
     * Picks the type by the item's class. An out-of-range position, or an item of another class,
     * falls back to the superclass's type, which keeps getItems().get from being called with an
     * index past the list.
     */
    @Override public int getItemViewType(int position) {
        if (position >= 0 && position < getItems().size()) {
            Object object = getItems().get(position);
            if (object instanceof Recordings) {
                return TYPE_NORMAL;
            } else if (object instanceof RankTitleBean) {
                return TYPE_RANK_TITLE;
            } else if (object instanceof NativeAdBean) {
                return TYPE_AD;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Re-derives the view type for the position and casts the holder and item to match, so the
     * item list and the types returned by getItemViewType must agree.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == TYPE_NORMAL) {
            Recordings recordings = (Recordings) getItems().get(position);
            SongDetailCollabViewHolder viewHolder = (SongDetailCollabViewHolder) holder;
            // Built fresh per bind and shared by the show log and both click handlers. song_id is
            // added only when the song has a non-empty id, while index (the adapter position) is
            // always added.
            Map<String, Object> params = new HashMap<>();
            if (recordings != null && recordings.song != null && !TextUtils.isEmpty(recordings.song.id)) {
                params.put("song_id", recordings.song.id);
            }
            params.put("index", position);
            if (recordings != null) {
                if (recordings.user != null) {
                    UserModel userModel = recordings.user;
                    viewHolder.imgUserIcon.setBadgeDataFull(
                            userModel.avatar,
                            BaseUserModel.CREATOR.getVerifiedType(userModel),
                            BaseUserModel.CREATOR.getPendantUrl(userModel),
                            BaseUserModel.CREATOR.getPendantType(userModel),
                            BaseUserModel.CREATOR.getPendantWebpUrl(userModel, false));
                    viewHolder.imgUserIcon.getMUserAvatar().loadAvatar(userModel.avatar);
                    viewHolder.name.setName(userModel.stageName);
                    viewHolder.name.setVipLevel(userModel.vipLevel);
                    viewHolder.name.setFamilySlogan(userModel.family);
                    // VIP users get the base accent color; others get the primary title color.
                    viewHolder.name.setTextColor(userModel.isVip ? ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));
                    // The noble image is shown only when the user is both noble and visibly so.
                    // The name color animation then runs only when both the base and light colors
                    // are non-empty; otherwise it is stopped.
                    if (userModel.isNoble && userModel.isNobleVisiable) {
                        viewHolder.name.setNobleUserImg(userModel.nobleUserModel.nobleImage);
                        if (!StringUtils.isEmpty(userModel.userNameColorModel.baseColor) && !StringUtils.isEmpty(userModel.userNameColorModel.lightColor)) {
                            viewHolder.name.setNameColors(userModel.userNameColorModel.baseColor, userModel.userNameColorModel.lightColor);
                            viewHolder.name.setColorAnimationStart(true);
                        } else {
                            viewHolder.name.setColorAnimationStart(false);
                        }
                    } else {
                        viewHolder.name.setNobleUserImg("");
                        viewHolder.name.setColorAnimationStart(false);
                    }
                    viewHolder.name.setOnClickListener(v -> onUserNameClick(userModel, v));
                    viewHolder.imgUserIcon.getMUserAvatar().setOnClickListener(v -> onUserAvatarClick(userModel, v));
                    UserRoomModel room = userModel.getRoom();
                    // The room label appears only when the room has a type, a listener is set, and
                    // the listener reports that the room can't be joined; in every other case it
                    // is hidden.
                    if (room != null && !TextUtils.isEmpty(room.getRoomType())) {
                        if (listener != null && !listener.canJoinRoom(room.getRoomType(), room.getRoomId())) {
                            viewHolder.roomStateLabel.setVisibility(View.VISIBLE);
                            // The second argument is true only on the first bind of this room
                            // object, because setShow(true) follows. For example, isShow false on
                            // the first bind passes true, and later rebinds pass false.
                            viewHolder.roomStateLabel.updateLabel(room.getRoomType(), !room.isShow());
                            room.setShow(true);
                            viewHolder.roomStateLabel.setOnClickListener(view -> onRoomLabelClick(room, userModel, view));
                        } else {
                            viewHolder.roomStateLabel.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.roomStateLabel.setVisibility(View.GONE);
                    }
                } else {
                    // A missing user resets the avatar to its placeholder and clears the name, room label and
                    // click handlers left by the recycled row.
                    viewHolder.imgUserIcon.getMUserAvatar().loadAvatar(null);
                    viewHolder.name.setName("");
                    viewHolder.name.setNobleUserImg("");
                    viewHolder.name.setColorAnimationStart(false);
                    viewHolder.name.setOnClickListener(null);
                    viewHolder.imgUserIcon.getMUserAvatar().setOnClickListener(null);
                    viewHolder.roomStateLabel.setVisibility(View.GONE);
                }
                if (recordings.recording != null) {
                    if (!TextUtils.isEmpty(recordings.recording.grade)) {
                        viewHolder.txtSongGrade.setText(recordings.recording.grade);
                        viewHolder.txtSongGrade.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.txtSongGrade.setVisibility(View.GONE);
                    }

                    // recommend_reason takes priority over recording_desc. Values judged blank by
                    // StringUtils.isBlank are skipped, and the view hides when both are blank.
                    if (!StringUtils.isBlank(recordings.recording.recommend_reason)) {
                        viewHolder.tvDesc.setVisibility(View.VISIBLE);
                        viewHolder.tvDesc.setText(recordings.recording.recommend_reason);
                    } else if (!StringUtils.isBlank(recordings.recording.recording_desc)) {
                        viewHolder.tvDesc.setVisibility(View.VISIBLE);
                        viewHolder.tvDesc.setCategoryText(recordings.recording.recording_desc, recordings.recording.categories);
                    } else {
                        viewHolder.tvDesc.setVisibility(View.GONE);
                    }

                    // Collab invites show the join label; other recordings show the sing label.
                    if (recordings.recording.isCollabInvite()) {
                        viewHolder.tvRightBtn.setText(R.string.join);
                    } else {
                        viewHolder.tvRightBtn.setText(R.string.sing_capital);
                    }

                    // The Glide load is tied to the row view, and the placeholder also stands in
                    // when loading fails.
                    GlideSdk.with(viewHolder.itemView).load(recordings.recording.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).into(viewHolder.imgRecordingCover);
                } else {
                    // Without recording data, the row is reset to defaults so fields from a
                    // recycled row don't remain.
                    viewHolder.tvDesc.setVisibility(View.GONE);
                    viewHolder.txtSongGrade.setVisibility(View.GONE);
                    viewHolder.tvRightBtn.setText(R.string.sing_capital);
                    viewHolder.imgRecordingCover.setImageResource(R.drawable.song_place_holder);
                }
                if (recordings.song != null) {
                    viewHolder.txtSongName.setText(recordings.song.title != null ? recordings.song.title : "");
                } else {
                    viewHolder.txtSongName.setText("");
                }
                bindPlayCount(viewHolder, recordings);
                // The same params map is passed to both handlers, and the join handler also gets
                // the adapter position of this bind.
                viewHolder.itemView.setOnClickListener(view -> onItemClick(params, recordings, view));
                viewHolder.llPlayRight.setOnClickListener(view -> onJoinClick(params, recordings, position, view));
            }
            // Logged on every bind, even when recordings is null, in which case params holds only
            // index.
            EventLogger.getInstance().logShow(StateManager.getInstance().getPage(), "song_show", StateManager.getInstance().getSource(), params);
        } else if (getItemViewType(position) == TYPE_RANK_TITLE) {
            RankTitleBean bean = (RankTitleBean) getItems().get(position);
            SongDetailRankViewHolder viewHolder = (SongDetailRankViewHolder) holder;
            viewHolder.txtSongRankTitle.setText(bean.getTitle());
            if (bean.isDaily()) {
                viewHolder.ivDailyRank.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivDailyRank.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == TYPE_CHARTS_MAGIC_AD) {
        } else if (getItemViewType(position) == TYPE_AD) {
            SongDetailAdViewHolder viewHolder = (SongDetailAdViewHolder) holder;
            NativeAdBean bean = (NativeAdBean) getItems().get(position);
            viewHolder.bindAd(bean);
        }

    }

    private void onUserNameClick(UserModel userModel, View view) {
        if (listener != null) {
            listener.onUserClick(userModel.userID);
        }
    }

    private void onUserAvatarClick(UserModel userModel, View view) {
        if (listener != null) {
            listener.onUserClick(userModel.userID);
        }
    }

    private void onRoomLabelClick(UserRoomModel room, UserModel userModel, View view) {
        if (listener != null) {
            listener.onRoomClick(room.getRoomType(), room.getRoomId(), userModel.userID);
        }
    }

    /**
     * Collects every Recordings item in list order, skipping headers and ads, so recordingIndex
     * counts only recordings; for example, with items [title, A, ad, B], clicking B gives index 1.
     * indexOf uses equals and returns the first match. Nothing happens without a listener,
     * including the click log.
     */
    private void onItemClick(Map<String, Object> params, Recordings recordings, View view) {
        if (listener != null) {
            List<Recordings> recordingsList = new ArrayList<>();
            for (int i = 0; i < getItems().size(); i++) {
                if (getItemViewType(i) == TYPE_NORMAL) {
                    recordingsList.add((Recordings) getItems().get(i));
                }
            }
            EventLogger.getInstance().logClick("song_detail", params);
            listener.onRecordingClick(recordingsList, recordings, recordingsList.indexOf(recordings));
        }
    }

    /**
     * Unlike onItemClick, this logs the join click even when no listener is set. It passes the raw
     * adapter position, which counts headers and ads.
     */
    private void onJoinClick(Map<String, Object> params, Recordings recordings, int position, View view) {
        EventLogger.getInstance().logClick("join", params);
        if (listener != null) {
            listener.onJoinClick(recordings, position);
        }
    }

    /**
     * Fills the play or join count; with no recording data the text is set to empty, clearing a
     * recycled row's value.
     */
    private void bindPlayCount(SongDetailCollabViewHolder viewHolder, Recordings recordings) {
        String playCount = "";
        if (recordings.recording != null) {
            if (recordings.recording.isCollabInvite()) {
                // joins must hold a decimal integer, since Integer.parseInt throws
                // NumberFormatException otherwise. An empty joins uses the non-plural join string
                // with 0.
                if (!TextUtils.isEmpty(recordings.recording.joins)) {
                    playCount = ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join_s, TextFormatter.formatCompactInt(Integer.parseInt(recordings.recording.joins)));
                } else {
                    playCount = ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join, TextFormatter.formatCompactInt(0));
                }

            } else {
                // Views above 1 use the plural string, while 0 and 1 use the single one; for
                // example, 1 gives the single form and 2 the plural.
                if (recordings.recording.views > 1) {
                    playCount = ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_more, TextFormatter.formatCompactInt(recordings.recording.views));
                } else {
                    playCount = ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_single, TextFormatter.formatCompactInt(recordings.recording.views));
                }
            }
        }
        viewHolder.txtPlayNum.setText(playCount);
    }

    @Override public int getItemCount() {
        return getItems().size();
    }

    /**
     * Can be called at any time. Bound rows read the field when clicked, but room-label visibility
     * only updates on the next bind.
     */
    public void setListener(SongDetailListener listener) {
        this.listener = listener;
    }
}
