/*
 * Shows a song's hot chart as one mixed list of Recordings rows, rank title headers and a "more"
 * row. getItemViewType maps each item's class to a view type, createItemViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. A HotChartsListener set through setListener
 * receives user, room, recording, rank-title and "more" taps, and also answers whether a room
 * label should show. Binding a recording row logs a "song_show" event; tapping one logs
 * "song_detail".
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.MoreBean;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.UserRoomModel;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.viewHolder.GenericViewHolder;
import com.lorrenia.quasato.view.viewHolder.NewSongDetailHotChartsViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailHotChartsMagicAdViewHolder;
import com.lorrenia.quasato.view.viewHolder.SongDetailRankViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongDetailHotChartsAdapter extends LoadMoreAdapter<Object> {

    private final static String TAG = SongDetailHotChartsAdapter.class.getSimpleName();
    /**
     * Null until setListener is called. The avatar, recording and room-label paths check for null,
     * but the rank-title and "more" handlers call it directly, so the listener must be set before
     * those rows can be tapped.
     */
    private HotChartsListener listener;

    public SongDetailHotChartsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < getItems().size()) {
            Object item = getItems().get(position);
            if (item instanceof Recordings) {
                return 1;
            } else if (item instanceof RankTitleBean) {
                return 3;
            } else if (item instanceof MoreBean) {
                return 4;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LogUtils.warn(TAG, "onCreateNormalViewHolder viewType:" + viewType);
        if (viewType == 2) {//广告
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_detail_hot_charts_ad, parent, false);
            return new SongDetailHotChartsMagicAdViewHolder(view);
        } else if (viewType == 1){//正常的歌曲
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_song_detail_hot_charts_new, parent, false);
            return new NewSongDetailHotChartsViewHolder(view);
        } else if (viewType == 3) {//总榜title
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_title, parent, false);
            return new SongDetailRankViewHolder(view);
        } else if(viewType == 4){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_more, parent, false);
            return new GenericViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtils.warn(TAG, "onBindViewHolder viewType:" + getItemViewType(position));
        super.onBindViewHolder(holder, position);
        // Type 2 gets no binding beyond the base call.
        if (getItemViewType(position) == 2) {//广告不做显示
        } else if (getItemViewType(position) == 1) {
            final Recordings recordings = (Recordings) getItems().get(position);
            // song_id is added only when the song has a non-empty id, while index is always the
            // adapter position. The same map goes to the show event below and to the click
            // handler.
            final Map params = new HashMap();
            if (null != recordings && null != recordings.song && !TextUtils.isEmpty(recordings.song.id)) {
                params.put("song_id", recordings.song.id);
            }
            params.put("index", position);
            final NewSongDetailHotChartsViewHolder viewHolder = (NewSongDetailHotChartsViewHolder) holder;
            viewHolder.itemHotChartsRankTv.setText(ResourceUtils.getFormattedString(R.string.rank_num,
                    TextFormatter.formatCompactInt(recordings.singSongRank)));
            // user may be null. Every read of user fields in this branch is guarded by a null
            // check.
            final UserModel user = recordings.user;
            // The badge is set only when the item has a user.
            if (user != null) {
                viewHolder.itemHotChartsHeadIv.setBadgeDataFull(user.avatar, Integer.valueOf(BaseUserModel.CREATOR.getVerifiedType(user)),
                        BaseUserModel.CREATOR.getPendantUrl(user), Integer.valueOf(BaseUserModel.CREATOR.getPendantType(user)),
                        BaseUserModel.CREATOR.getPendantWebpUrl(user, false));
            }

            // Defaults to empty, so a row without a user sets a blank name instead of keeping a
            // recycled one.
            String nameText = "";
            if (recordings != null && recordings.user != null) {
                nameText = recordings.user.stageName;
            }
            viewHolder.itemHotChartsAuthorTv.setName(nameText);
            if (user != null) {
                viewHolder.itemHotChartsAuthorTv.setVipLevel(recordings.user.vipLevel);
                viewHolder.itemHotChartsAuthorTv.setTextColor(recordings.user.isVip ? ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));
                viewHolder.itemHotChartsAuthorTv.setFamilySlogan(recordings.user.family);

                // The noble image is shown only when the user is both noble and visible as noble.
                // The colour animation starts only when both the base and light colours are
                // non-empty; otherwise it is stopped.
                if (recordings.user.isNoble && recordings.user.isNobleVisiable) {
                    viewHolder.itemHotChartsAuthorTv.setNobleUserImg(recordings.user.nobleUserModel.nobleImage);
                    if (!StringUtils.isEmpty(recordings.user.userNameColorModel.baseColor) && !StringUtils.isEmpty(recordings.user.userNameColorModel.lightColor)) {
                        viewHolder.itemHotChartsAuthorTv.setNameColors(recordings.user.userNameColorModel.baseColor, recordings.user.userNameColorModel.lightColor);
                        viewHolder.itemHotChartsAuthorTv.setColorAnimationStart(true);
                    } else {
                        viewHolder.itemHotChartsAuthorTv.setColorAnimationStart(false);
                    }
                } else {
                    viewHolder.itemHotChartsAuthorTv.setNobleUserImg("");
                    viewHolder.itemHotChartsAuthorTv.setColorAnimationStart(false);
                }
            }

            //歌跡信息
            if (null != recordings.getRecording()) {
                viewHolder.llRecording.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(recordings.getRecording().grade)) {
                    viewHolder.txtSongGrade.setText(ResourceUtils.wrapIfRtlStart(recordings.getRecording().grade));
                    viewHolder.txtSongGrade.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txtSongGrade.setVisibility(View.GONE);
                }
                viewHolder.txtPlayNum.setVisibility(View.VISIBLE);

                // Views of 1 or less use the singular string and anything more uses the plural.
                // For example, 0 and 1 give "single" and 2 gives "more".
                viewHolder.txtPlayNum.setText(recordings.getRecording().views <=1 ?
                        ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_single, TextFormatter.formatCompactInt(recordings.getRecording().views)) :
                        ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_more, TextFormatter.formatCompactInt(recordings.getRecording().views)));
            } else {
                viewHolder.llRecording.setVisibility(View.GONE);
            }

            viewHolder.itemHotChartsHeadIv.setOnClickListener(v-> onUserAvatarClick(recordings, v));

            // The label shows only when the room type is non-empty, a listener is set and
            // checkRoomState returns false. The second argument is !isShow(), and the room is then
            // marked shown. So the first bind of a room passes true and every later bind passes
            // false.
            UserRoomModel room = user == null ? null : user.getRoom();
            if (room != null && !TextUtils.isEmpty(room.getRoomType())
                    && listener != null &&  !listener.checkRoomState(room.getRoomType(), room.getRoomId()).booleanValue()) {
                viewHolder.roomStateLabel.setVisibility(View.VISIBLE);
                viewHolder.roomStateLabel.updateLabel(room.getRoomType(), !room.isShow()); //房间状态
                room.setShow(true);
                viewHolder.roomStateLabel.setOnClickListener(v -> onRoomLabelClick(room, user, v));
            } else {
                viewHolder.roomStateLabel.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(v -> onRecordingItemClick(recordings, params, v));
            // Logged on every bind, so a row scrolled back into view logs again.
            EventLogger.getInstance().logEvent(StateManager.getInstance().getPageName(), "song_show", StateManager.getInstance().getPageSource(), params);
        } else if (getItemViewType(position) == 3) {
            final RankTitleBean bean = (RankTitleBean) getItems().get(position);
            SongDetailRankViewHolder viewHolder = (SongDetailRankViewHolder) holder;
            viewHolder.txtSongRankTitle.setText(bean.getTitle());
            viewHolder.flDailyRank.setOnClickListener(v -> onRankTitleClick(bean, v));
        } else if(getItemViewType(position) == 4){

            GenericViewHolder viewHolder = (GenericViewHolder) holder;
            viewHolder.itemView.setOnClickListener(v->onMoreClick(v));

        }
    }

    private void onUserAvatarClick(Recordings recordings, @SuppressWarnings("unused") View view) {
        String userId = recordings.user == null ? "" : recordings.user.userID;
        if (listener != null) {
            listener.onUserSelected(userId);
        }
    }

    private void onRoomLabelClick(UserRoomModel room, UserModel user, @SuppressWarnings("unused") View view) {
        if (listener != null) {
            listener.onRoomSelected(room.getRoomType(), room.getRoomId(), user.userID);
        }
    }

    /**
     * Collects only the Recordings items in list order. pos counts those that come before the
     * clicked one, compared by identity. For example, with [title, A, more, B], tapping B gives ds
     * = [A, B] and pos 1, not its adapter position 3. If the recording is not in the list, pos
     * equals ds.size().
     */
    private void onRecordingItemClick(Recordings recordings, Map params, @SuppressWarnings("unused") View v) {
        if (listener != null) {
            List<Recordings> ds = new ArrayList<>();
            int pos = 0;
            boolean before = true; //记录第几个被点击的
            for (Object item : getItems()) {
                if (item instanceof Recordings) {
                    ds.add((Recordings) item);
                    if (before) {
                        if (item != recordings) {
                            pos++;
                        } else {
                            before = false;
                        }
                    }
                }
            }
            // Uses the same params as the show event, including the adapter position as index.
            EventLogger.getInstance().logEvent("song_detail", params);
            listener.onRecordingSelected(ds, recordings, pos);
        }
    }

    private void onRankTitleClick(RankTitleBean bean, @SuppressWarnings("unused") View view) {
        listener.onRankTitleSelected(bean);
    }

    private void onMoreClick(@SuppressWarnings("unused") View v){
        listener.onMoreSelected();
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public void setItems(List<Object> items) {
        super.setItems(items);
    }

    public void setListener(HotChartsListener listener) {
        this.listener = listener;
    }

    /**
     * checkRoomState's result is unboxed with booleanValue() while binding, so it must not return
     * null.
     */
    public interface HotChartsListener {
        void onUserSelected(String id);

        Boolean checkRoomState(String roomType, String roomID);

        void onRoomSelected(String roomType, String roomId, String userId);

        void onRecordingSelected(List<Recordings> items, Recordings recordings, int position);

        void onRankTitleSelected(RankTitleBean bean);

        void onMoreSelected();
    }
}
