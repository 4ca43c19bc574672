/*
 * Feeds song search results into a list, one row per SearchSong plus an optional footer, and turns
 * row actions into analytics events and listener callbacks. replaceData and appendData change the
 * item list held by the base class and then refresh everything. onBindItemViewHolder sends song
 * rows to bindSongItem, which fills the text, tags, description style, cover and sing button
 * according to searchType. A row tap, a sing tap, a footer tap or a closed ad each reaches
 * OnSongActionListener, while reportItemShow logs a song's first visible appearance once per bean.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.ExposureTracker;
import com.lorrenia.framework.log.timing.LogTimestamp;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.search.SearchModeHelper;
import com.lorrenia.quasato.util.TagTextHelper;

import java.util.List;
import java.util.Map;

public class SearchSongAdapter extends SearchAdapterBase<List<Object>> {

    /**
     * Handlers that use it check it for null first; with a null listener, row and sing taps also
     * skip their logging.
     */
    private final OnSongActionListener listener;
    private Fragment fragment;
    private String keyword;
    /**
     * Mode flag read through SearchModeHelper to choose live, queue or plain sing-button
     * behaviour.
     */
    private int searchType;
    /**
     * Used both as the event category or page in logs and as the page of each LogBypassBean.
     */
    private String logPage;
    private String sourceTag;

    public SearchSongAdapter(Fragment fragment, String logPage, String sourceTag, String keyword, int searchType, OnSongActionListener listener) {

        this.fragment = fragment;
        this.keyword = keyword;
        this.searchType = searchType;
        this.listener = listener;
        this.logPage = logPage;
        this.sourceTag = sourceTag;
    }

    public void replaceData(List<Object> newData) {
        // The footer's index must be read before clear(), since afterwards it is no longer in the
        // list; indexOf gives -1 if there was none.
        int footerIndex = getItems().indexOf(getFooter());
        getItems().clear();
        getItems().addAll(newData);
        //根據搜索結果是否是滿的判斷是否顯示更多按鈕
        if (newData.size() >= 10) {
            // A page of 10 or more results calls addFooter with the old index; 9 results make no
            // footer call.
            addFooter(footerIndex);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<Object> newData) {
        // A null or empty page calls clearData rather than appending; both paths end in a full
        // refresh.
        if (CollectionUtils.isNullOrEmpty(newData)) {
            clearData();
        } else {
            getItems().addAll(newData);
        }
        notifyDataSetChanged();
    }

    /**
     * Create view holder for a song item.
     *
     * @param parent {@link ViewGroup} to inflate a view
     * @return a {@link BaseSearchViewHolder} for the song item.
     */
    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_song, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Bind data to a song item or set up the footer click.
     *
     * @param holder   a {@link RecyclerView.ViewHolder} for the item.
     * @param position position inside the dataset
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Items are cast by position straight from getItems, so a ViewHolder row must hold a
            // SearchSong at that index.
            bindSongItem(position, (ViewHolder) holder, (SearchSong) getItems().get(position));
        } else if (holder instanceof FooterViewHolder) {
            // Footer clicks go through onFooterClicked, so the listener is checked when the click
            // happens.
            holder.itemView.setOnClickListener(this::onFooterClicked);
        }
    }

    private void onFooterClicked(View view) {
        if (this.listener != null) {
            this.listener.onFooterClicked();
        }
    }

    /**
     * 埋点 - show
     *
     * @param holder   最底层的holder 类型
     * @param position 对应的 position
     */
    @Override
    public void reportItemShow(RecyclerView.ViewHolder holder, int position) {
        Object data = getItems().get(position);
        if (data instanceof SearchSong) {
            SearchSong songBean = (SearchSong) data;
            // The flag lives on the bean, so each song is reported once for as long as that bean
            // stays in the list, across rebinds and scrolling.
            if (songBean.isShow) {
                return;
            }
            int[] location = new int[2];
            holder.itemView.getLocationInWindow(location);
            int height = holder.itemView.getHeight();
            int top = location[1];
            // Skips rows still below the visible area: the top must be at or past the visible
            // height and the bottom at or past the screen height. With a visible height of 1800
            // and a screen height of 2000, a row at top 1850 with height 200 has bottom 2050 and
            // is skipped; with height 100 its bottom is 1950 and it is logged.
            if (top >= DeviceUtils2.getVisibleHeight() && (top + height >= DeviceUtils2.getScreenHeight())) {
                return;
            }
            // Marked before logging so a repeat call for this bean returns early above.
            songBean.isShow = true;
            // search_key joins the keyword and the shared LogTimestamp.timestamp with an
            // underscore, so keyword abc with timestamp 42 gives abc_42; the tap and sing events
            // build the same key.
            Map<String, Object> params = CollectionUtils2.newMapOf(
                    "song_id", songBean.id,
                    "show_song_position", position,
                    "keyword", keyword,
                    "search_key", keyword + "_" + LogTimestamp.timestamp,
                    "recommend", 0,
                    "tab", "song",
                    "index", position
            );
            new LogBypassBean(songBean.rInfo, logPage, String.valueOf(position)).putInto(params);
            EventLogger.getInstance().logEventWithCategory(logPage, "song_show", null, params);
        }
    }


    private void bindSongItem(int position, ViewHolder holder, SearchSong song) {
        // Stored so the sing-button handler and onSongItemClick pass the song last bound to this
        // holder.
        holder.song = song;
        String title = song.title;
        // An empty title clears the previous text on a recycled holder.
        if (!TextUtils.isEmpty(title))
            holder.mTvSong.setText(StringUtils.highlightKeyword(title, keyword, R.color.control_tray_control, false));
        else
            holder.mTvSong.setText("");

        TagTextHelper.INSTANCE.applyTags(holder.mTvSong, song.is_vip, song.token_price, song.hd, song.showScore, song.isSupoortCorrectAudio(), song.isLimitFree);

        holder.mTvSinger.setText(song.artist);
        // showType 3 shows the description with a user icon, 1 shows it as a red badge with
        // padding, anything else shows the app name with an official icon. The other branches
        // restore the description's original padding.
        if (song.showType == 3) {//User
            holder.mTvDes.setBackground(null);
            holder.mTvDes.setPadding(holder.desPadding[0], holder.desPadding[1], holder.desPadding[2], holder.desPadding[3]);
            holder.mTvDes.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color));
            holder.mTvDes.setText(ResourceUtils.wrapIfRtlStart(!song.showDesc.isEmpty() ? song.showDesc : ""));
            holder.mTvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0);
        } else if (song.showType == 1) {//Highlighted badge
            holder.mTvDes.setBackground(ResourceUtils.getDrawable2(R.drawable.bg_red_corner_song));
            holder.mTvDes.setTextColor(ResourceUtils.getColor2(R.color.common_base_color));
            holder.mTvDes.setText(ResourceUtils.wrapIfRtlStart(!song.showDesc.isEmpty() ? song.showDesc : ""));
            holder.mTvDes.setPadding(ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2));
            holder.mTvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {//Official
            holder.mTvDes.setBackground(null);
            holder.mTvDes.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color));
            holder.mTvDes.setText(R.string.app_name);
            holder.mTvDes.setPadding(holder.desPadding[0], holder.desPadding[1], holder.desPadding[2], holder.desPadding[3]);
            holder.mTvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
        }

        // The same placeholder drawable covers loading and failed loads, so a missing cover still
        // shows an image.
        GlideSdk.with(fragment).load(song.cover_image).placeholder(R.drawable.trend_song_cover_place_holder).error(R.drawable.trend_song_cover_place_holder).into(holder.mIvIcon);
        holder.mIvFree.setVisibility(song.isUnlockVipSongPlayad ? View.VISIBLE : View.GONE);
        // The lambda captures position and song at bind time; the next bind replaces the listener.
        holder.itemView.setOnClickListener(view -> this.onSongItemClick(song, position, holder, view));
        // Resets the style on every bind, since holders are reused between rows.
        holder.mTvSing.setStyle(QuasaToButton.Style.INSTANCE.getSolid());
        // Live mode: the button adds the song to RoomSongManager once, showing the added label and
        // becoming unclickable when the song is already there or right after the add.
        if (SearchModeHelper.isLiveMode(searchType)) {
            holder.mTvSing.setText(ResourceUtils.getString3(R.string.live_add));
            holder.mTvSing.setClickAble(true);
            if (RoomSongManager.INSTANCE.containsSearchSong(song)) {
                holder.mTvSing.setText(ResourceUtils.getString3(R.string.live_added));
                holder.mTvSing.setClickAble(false);
            } else {
                holder.mTvSing.setListener(new QuasaToButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the button in place, so only this row changes and the adapter is
                        // not refreshed.
                        RoomSongManager.INSTANCE.addSearchSong(song);
                        holder.mTvSing.setText(ResourceUtils.getString3(R.string.live_added));
                        holder.mTvSing.setClickAble(false);
                    }
                });
            }
        } else {
            // Queue mode only changes the label; it shares the sing handler below with the plain
            // mode.
            if (SearchModeHelper.isQueueMode(searchType)) {
                /* Party Room Song Queue */
                holder.mTvSing.setText(R.string.party_room_button_queue);
            }
            holder.mTvSing.setListener(new QuasaToButton.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (holder.song != null) {
                            // Records the position on the bound song before the listener receives
                            // it.
                            holder.song.setIndex(position);
                        }

                        Map<String, Object> params = CollectionUtils2.newMapOf(
                                "song_id", song.id,
                                "keyword", keyword,
                                "search_key", keyword + "_" + LogTimestamp.timestamp,
                                "recommend", 0,
                                "tab", "song",
                                "index", position
                        );
                        new LogBypassBean(song.rInfo, logPage, String.valueOf(position)).putInto(params);
                        // Logs before calling the listener, then flushes ExposureTracker after it.
                        EventLogger.getInstance().logEvent(logPage, "search_item_song_sing", null, params);
                        listener.onSongSelected(holder.song);
                        ExposureTracker.flush();
                    }
                }
            });
        }
    }

    /**
     * 点击歌曲出发的事件
     */
    private void onSongItemClick(SearchSong song, int position, ViewHolder holder, View view) {
        if (listener != null) {
            // Same parameters as the sing event but logged as search_item_song; here the flush
            // comes before onSongTapped, the reverse of the sing handler.
            Map<String, Object> params = CollectionUtils2.newMapOf(
                    "song_id", song.id,
                    "keyword", keyword,
                    "search_key", keyword + "_" + LogTimestamp.timestamp,
                    "recommend", 0,
                    "tab", "song",
                    "index", position
            );
            new LogBypassBean(song.rInfo, logPage, String.valueOf(position)).putInto(params);
            EventLogger.getInstance().logEvent(logPage, "search_item_song", null, params);
            ExposureTracker.flush();

            listener.onSongTapped(holder.song);
        }
    }

    @Override
    public void onAdClosed(int position) {
        if (null != listener) {
            listener.onSongRemoved(position);
        }
    }

    /**
     * Row holder whose views ButterKnife binds in the constructor; title size, typeface and colour
     * are set there once, not on each bind.
     */
    static class ViewHolder extends BaseSearchViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_song)
        MultiTagTextView mTvSong;
        @BindView(R.id.tv_singer)
        TextView mTvSinger;
        @BindView(R.id.tv_des)
        TextView mTvDes;
        @BindView(R.id.fraLayout_sing)
        View mBtSing;
        @BindView(R.id.lyt_sing)
        QuasaToButton mTvSing;
        @BindView(R.id.iv_free)
        ImageView mIvFree;

        public SearchSong song;

        /**
         * The description's padding from the layout, restored for non-badge rows.
         */
        final int[] desPadding;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
            // Read right after binding, so it holds the layout's padding before any badge row
            // overrides it.
            desPadding = new int[]{mTvDes.getPaddingLeft(), mTvDes.getPaddingTop(), mTvDes.getPaddingRight(), mTvDes.getPaddingBottom()};
            mTvSong.setTextSize(15f);
            mTvSong.setTypeFace(Typeface.DEFAULT);
            mTvSong.setTextColor(ResourceUtils.getColor2(R.color.search_result_song_title_text_color));
        }
    }

    /**
     * onSongSelected comes from the sing button outside live mode, onSongTapped from a row tap,
     * onFooterClicked from the footer and onSongRemoved from onAdClosed.
     */
    public interface OnSongActionListener {
        void onSongSelected(SearchSong song);

        void onFooterClicked();

        void onSongRemoved(int position);

        void onSongTapped(SearchSong song);
    }
}
