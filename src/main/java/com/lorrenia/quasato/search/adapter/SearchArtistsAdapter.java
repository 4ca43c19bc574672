/*
 * Shows artist and user search results, highlights the search keyword in each name, and sends
 * click and impression events to the event logger. Results arrive through setArtists for the first
 * page or addArtists for further pages. Both add to the items list held by SearchAdapterBase,
 * which may also add a footer row or an empty state. Binding fills in the avatar, name, noble
 * badge, verified mark and type label, and attaches a click handler that logs the click and then
 * forwards the artist to the listener. reportItemShow logs each artist's impression at most once,
 * using the isShow flag stored on the artist.
 */
package com.lorrenia.quasato.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.timing.LogTimestamp;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;
import java.util.Map;

public class SearchArtistsAdapter extends SearchAdapterBase<List<SearchArtist>> {

    /**
     * Receives artist clicks and footer "more" clicks; it may be null, and then clicks do nothing.
     */
    private final OnItemClickListener<SearchArtist> listener;
    /**
     * Page name passed to every click and impression log event.
     */
    private String logPage;
    private String tag;
    /**
     * The search term, used both to highlight names and in every logged event.
     */
    private String keyword;
    private Fragment fragment;

    public SearchArtistsAdapter(Fragment fragment, String logPage, String tag, String keyword, OnItemClickListener<SearchArtist> listener) {
        this.fragment = fragment;

        this.keyword = keyword;
        this.listener = listener;
        this.logPage = logPage;
        this.tag = tag;
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_aritst, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Artist rows and the footer row use different holder types, so the branch depends on
        // which one was built for this position.
        if (holder instanceof ViewHolder) {
            bindArtist(position, (ViewHolder) holder, (SearchArtist) getItems().get(position));
        } else if (holder instanceof FooterViewHolder) {
            // The footer row asks the listener for more results instead of opening an item.
            holder.itemView.setOnClickListener(v -> onFooterClick(v));
        }
    }

    private void onFooterClick(View v) {
        if (listener != null) {
            listener.onMoreClick();
        }
    }


    public void addArtists(List<SearchArtist> users) {
        getItems().addAll(users);
        // A full batch of 10 or more results adds a footer for loading more. For example, 10
        // artists add a footer and 9 do not.
        if (users != null && users.size() >= 10) {
            addFooter();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to any existing items rather than replacing them. An empty or null list shows the empty
     * state instead.
     */
    public void setArtists(List<SearchArtist> users) {
        if (CollectionUtils.isEmpty(users)) {
            showEmpty();
        } else {
            getItems().addAll(users);
        }
        notifyDataSetChanged();
    }

    private void bindArtist(int position, ViewHolder holder, SearchArtist artist) {
        holder.artist = artist;
        // The keyword is highlighted inside the artist name with the control_tray_control color.
        holder.mTvName.setName(StringUtils.highlightKeyword(artist.name, keyword, R.color.control_tray_control, false));
        // The noble badge is set only when all three conditions hold and cleared otherwise, so a
        // recycled row never keeps an old badge.
        if (artist.isNoble && artist.isNobleVisiable && artist.nobleUserModel != null) {
            holder.mTvName.setNobleUserImg(artist.nobleUserModel.nobleImage);
        } else {
            holder.mTvName.setNobleUserImg(null);
        }
        holder.mIvIcon.loadAvatar(artist.profileImage);
        // Without verification info the verified mark is hidden, so a recycled row does not keep
        // an old mark.
        if (artist.verifiedInfoModel != null) {
            holder.mIvIcon.setVerifiedType(artist.verifiedInfoModel.verifiedType);
        } else {
            holder.mIvIcon.hideVerified();
        }
        holder.mTvType.setText(artist.isArtist ? R.string.search_singer_artist : R.string.search_singer_user);
        // The lambda captures the position at bind time, and that is the index logged on click.
        holder.itemView.setOnClickListener(v -> onArtistClick(artist, position, holder, v));
    }

    /**
     * Logs first, then passes holder.artist, which is the artist most recently bound to this row.
     */
    private void onArtistClick(SearchArtist artist, int position, ViewHolder holder, View v) {
        if (listener != null) {
            logArtistClick(artist, position);
            listener.onItemClick(holder.artist);
        }
    }

    private void logArtistClick(SearchArtist artist, int position) {
        // No event is sent for a missing artist or an empty id.
        if (artist != null && !TextUtils.isEmpty(artist.id)) {
            Map<String, Object> data = CollectionUtils2.newMapOf("user_id",
                    artist.id,
                    "keyword",
                    keyword,
                    "search_key",
                    keyword + "_" + LogTimestamp.timestamp,
                    "recommend",
                    0,
                    "tab",
                    "artist",
                    "index",
                    position
            );
            // Adds the artist's rInfo, the page and the position to the event data before it is
            // sent.
            new LogBypassBean(artist.rInfo, logPage, String.valueOf(position)).putInto(data);
            EventLogger.getInstance().logClick(logPage, "search_item_artist", null, data);
            LogManager.instance.recordSearchClick();
        }
    }

    /**
     * Logs an artist_show event the first time an artist row is reported as visible. Footer and
     * other non-artist items are skipped.
     */
    @Override
    public void reportItemShow(RecyclerView.ViewHolder holder, int position) {
        Object o = getItems().get(position);
        if (o instanceof SearchArtist) {
            SearchArtist artist = (SearchArtist) o;
            // isShow lives on the artist object, so a row that is scrolled away and back does not
            // log again.
            if (artist.isShow) return;
            int[] location = new int[2];
            holder.itemView.getLocationInWindow(location);
            int height = holder.itemView.getHeight();
            int top = location[1];
            int bottom = location[1] + height;
            // Skips rows whose top is at or below the visible height and whose bottom is at or
            // below the screen height. For example, with a visible height of 1800, a screen height
            // of 2000 and a row at top 1850 with height 200, the bottom is 2050, so the row is
            // skipped and stays unmarked for a later check.
            if (top >= DeviceUtils2.getVisibleHeight() && bottom >= DeviceUtils2.getScreenHeight())
                return;
            // The flag is set before the event is sent, so a failure while logging still counts as
            // shown.
            artist.isShow = true;
            Map<String, Object> data = CollectionUtils2.newMapOf("user_id",
                    artist.id,
                    "keyword",
                    keyword,
                    "search_key",
                    keyword + "_" + LogTimestamp.timestamp,
                    "recommend",
                    0,
                    "tab",
                    "artist",
                    "index",
                    position
            );
            new LogBypassBean(artist.rInfo, logPage, String.valueOf(position)).putInto(data);
            EventLogger.getInstance().logShow(logPage, "artist_show", null, data);
        }
    }

    /**
     * Holds the row views that Butter Knife binds, plus the artist currently shown in the row.
     */
    public static class ViewHolder extends BaseSearchViewHolder {
        @BindView(R.id.iv_icon)
        AvatarView mIvIcon;
        @BindView(R.id.tv_name)
        UserNameView mTvName;
        @BindView(R.id.tv_type)
        TextView mTvType;

        public SearchArtist artist;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public String toString() {
            // Adds the displayed name to the default description, which helps when debugging.
            return super.toString() + " '" + mTvName.getText() + "'";
        }
    }
}
