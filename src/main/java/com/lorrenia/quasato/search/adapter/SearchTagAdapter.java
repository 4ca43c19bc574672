/*
 * Holds tag search results for a RecyclerView, builds a SearchTagViewHolder for each row from the
 * item_search_tag layout, and logs a "tag_show" exposure event the first time each tag is reported
 * on screen. Items enter the list owned by SearchAdapterBase in one of two ways. setTags fills the
 * first page, or shows the empty state when nothing came back. appendTags adds later pages and
 * calls notifyDataSetChanged. reportItemShow is driven from outside with the row's holder and its
 * adapter position, and it reads the same item list as binding.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.timing.LogTimestamp;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.search.viewholder.SearchTagViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 搜索话题的Adapter
 */
public class SearchTagAdapter extends SearchAdapterBase<List<SearchTag>> {

    /**
     * These come from the constructor and are never reassigned; keyword and the two log values are
     * handed to every view holder and put into each exposure event.
     */
    private Fragment fragment;
    private String keyword;
    private String logPage;
    private String logSource;

    public SearchTagAdapter(Fragment fragment, String page, String source, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.logPage = page;
        this.logSource = source;
    }

    public void appendTags(List<SearchTag> tags) {
        getItems().addAll(tags);
        // A batch of ten or more tags adds a footer; a smaller batch adds none.
        if (tags.size() >= 10) {
            addFooter();
        }

        notifyDataSetChanged();
    }

    public void setTags(List<SearchTag> items) {
        // A null or empty list only shows the empty state and leaves the current items untouched.
        if (CollectionUtils.isEmpty(items)) {
            showEmpty();
            return;
        }

        getItems().addAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchTagViewHolder) {
            bindTag((SearchTagViewHolder) holder, position);
        }
    }

    @Override
    public SearchAdapterBase.BaseSearchViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SearchTagViewHolder(keyword, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag, parent, false), logPage, logSource);
    }

    private void bindTag(SearchTagViewHolder holder, int position) {
        SearchTag tag = (SearchTag) getItems().get(position);
        // A null entry at this position leaves the holder's previous content in place.
        if (tag == null) return;

        holder.bind(tag);
    }

    @Override
    public void reportItemShow(RecyclerView.ViewHolder holder, int position) {
        Object o = getItems().get(position);
        if (!(o instanceof SearchTag)) return;
        SearchTag tag = (SearchTag) o;
        // The shown flag lives on the tag object itself, so a tag is logged at most once however
        // often it scrolls back into view.
        if (tag.isShow()) return;

        int[] location = new int[2];
        holder.itemView.getLocationInWindow(location);
        int viewHeight = holder.itemView.getHeight();
        int top = location[1];
        // A row is skipped only when both its top is at or below the visible height and its bottom
        // is at or below the screen height. Example: with visible height 1800 and screen height
        // 2000, a 200-pixel row at top 1850 is skipped (1850 ≥ 1800, 2050 ≥ 2000), while one at
        // top 1700 is logged.
        if (top >= DeviceUtils2.getVisibleHeight() && top + viewHeight >= DeviceUtils2.getScreenHeight()) return;

        tag.setShow(true);
        // search_key joins the keyword and the current log timestamp with "_"; index is the
        // position the caller passed in.
        Map map = CollectionUtils2.newMapOf("tag_id", tag.id, "keyword", keyword, "search_key", keyword + "_" + LogTimestamp.timestamp, "recommend", 0, "tab", "tag", "index", position);
        // Adds the tag's rInfo, the page and the position to the same map before it is sent.
        new LogBypassBean(tag.rInfo, logPage, String.valueOf(position)).putInto(map);
        EventLogger.getInstance().logEvent(logPage, "tag_show", null, map);
    }
}
