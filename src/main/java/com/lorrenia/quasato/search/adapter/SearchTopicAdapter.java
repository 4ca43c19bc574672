/*
 * Adapts topic search results to a RecyclerView list built on SearchAdapterBase. setTopics and
 * appendTopics add TopicModel pages, and appendTopics may also insert feedback rows.
 * onBindViewHolder fills topic rows with the highlighted name and post count, or turns the footer
 * into a "more" trigger. Clicks are logged and then passed to the OnItemClickListener, and
 * reportItemShow logs each topic's first visible appearance, using the model's isShow flag to log
 * it only once.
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

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.timing.LogTimestamp;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.search.bean.SearchFeedback;
import com.lorrenia.quasato.util.TextFormatter;

import java.util.List;
import java.util.Map;

public class SearchTopicAdapter extends SearchAdapterBase<List<TopicModel>> {
    private static final String TAG = SearchTopicAdapter.class.getSimpleName();
    private Fragment fragment;
    private String keyword;
    /**
     * When this is null, clicks are ignored and nothing is logged.
     */
    private final OnItemClickListener<TopicModel> listener;
    /**
     * Put into the LogBypassBean fields of each log entry and used as the event category of
     * exposure logs.
     */
    private String source;
    private String searchPage;


    public SearchTopicAdapter(Fragment fragment, String source, String searchPage, String keyword, OnItemClickListener<TopicModel> listener) {
        super();
        this.fragment = fragment;
        this.keyword = keyword;
        this.listener = listener;
        this.source = source;
        this.searchPage = searchPage;
    }


    /**
     * Adds a page of topics. When the page has more than 10 items, a SearchFeedback row goes in
     * after the page's tenth item, so that position holds a non-topic row afterwards.
     */
    public void appendTopics(List<TopicModel> data) {
        // A null page adds no rows.
        int start = getData().size();
        if (data != null) {
            getData().addAll(data);
        }
        // Example: with 20 rows already present and a page of 15 topics, the topics fill positions
        // 20 to 34, the feedback row goes to 30, and the last five topics shift to 31 to 35. A
        // page of exactly 10 topics gets no feedback row.
        if (data != null && data.size() > 10) {
            // feedback entry after the tenth topic
            getData().add(start + 10, new SearchFeedback());
        }
        notifyDataSetChanged();
    }

    public void setTopics(List<TopicModel> data) {
        // An empty or null list shows the empty state; otherwise the topics are added after the
        // rows already held. The list is refreshed in both cases.
        if (CollectionUtils.isEmpty(data)) {
            showEmpty();
        } else {
            getData().addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // The cast holds only while ViewHolder rows sit at TopicModel positions; the feedback
            // rows must bind to another holder type.
            TopicModel detail = (TopicModel) getData().get(position);
            bindTopic(position, (ViewHolder) holder, detail);
        } else if (holder instanceof FooterViewHolder) {
            // Footer clicks only call listener.onMoreClick, and do nothing when the listener is
            // null.
            holder.itemView.setOnClickListener(this::onMoreClick);
        }
    }

    private void onMoreClick(View v) {
        if (listener != null) {
            listener.onMoreClick();
        }
    }

    private void bindTopic(int pos, ViewHolder holder, TopicModel detail) {
        holder.topic = detail;
        // The keyword is highlighted inside the text formatted from topic_template with the topic
        // name.
        holder.tvName.setText(StringUtils.highlightKeyword(ResourceUtils.getFormattedString(R.string.topic_template, detail.name), keyword, R.color.control_tray_control, false));
        // Visibility is set in both branches because holders are reused. A count of 0 or below
        // hides the line; a positive count is shown in compact form through TextFormatter.
        if (detail.hotNum > 0) {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(ResourceUtils.getFormattedString(R.string.search_topic_post_count, TextFormatter.formatCompactInt(detail.hotNum)));
        } else {
            holder.tvDes.setVisibility(View.GONE);
        }
        // The lambda captures pos at bind time, so the logged index is the row's position when it
        // was last bound.
        holder.itemView.setOnClickListener(v -> onTopicClick(detail, pos, v));
    }

    private void onTopicClick(TopicModel detail, int pos, View v) {
        if (listener != null) {
            // Logging runs before the listener is called.
            logTopicClick(detail, pos);
            listener.onItemClick(detail);
        }
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_topic_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private void logTopicClick(TopicModel detail, int pos) {
        // Topics without an id are not logged, but onTopicClick still passes the click on.
        if (detail == null || TextUtils.isEmpty(detail.topicId)) return;
        // search_key joins the keyword and the shared LogTimestamp.timestamp with an underscore.
        Map<String, Object> map = CollectionUtils2.newMapOf(
                "topic_id", detail.topicId,
                "keyword", keyword,
                "search_key", keyword + "_" + LogTimestamp.timestamp,
                "recommend", 0, // 是否推荐
                "tab", "topic",
                "index", pos
        );
        new LogBypassBean(detail.getRInfo(), source, String.valueOf(pos)).putInto(map);
        EventLogger.getInstance().logClick("search_result", "search_item_topic", null, map);
        // Flushes pending exposure events right after the click is logged.
        LogManager.exposureTracker.flush();
    }

    @Override
    public void reportItemShow(RecyclerView.ViewHolder holder, int pos) {
        // Rows that are not TopicModel, such as the feedback row, are skipped.
        if (getData().get(pos) instanceof TopicModel) {
            TopicModel model = (TopicModel) getData().get(pos);
            if (model.isShow()) return;
            int[] location = new int[2];
            holder.itemView.getLocationInWindow(location);
            int height = holder.itemView.getHeight();
            int top = location[1];
            // The row counts as visible when its top is above the visible height or its bottom is
            // above the screen height. For example, with a top of 1900, a visible height of 1800
            // and a screen height of 2000, the row passes only if its height is under 100.
            if (top <  DeviceUtils2.getVisibleHeight()
                    || (top + height) < DeviceUtils2.getScreenHeight()
                    ) {// 控件可见
                // The flag is set before logging, so later calls for the same model return at the
                // isShow check and do not log again.
                model.setShow(true);
                Map<String, Object> map = CollectionUtils2.newMapOf(
                        "topic_id", model.topicId,
                        "keyword", keyword,
                        "search_key", keyword + "_" + LogTimestamp.timestamp,
                        "recommend", 0, // 是否推荐
                        "tab", "topic",
                        "index", pos
                );
                new LogBypassBean(model.getRInfo(), source, String.valueOf(pos)).putInto(map);
                EventLogger.getInstance().logShow(source, "topic_show", null, map);
            }
        }
    }


    public static class ViewHolder extends BaseSearchViewHolder {
        public TopicModel topic;
        @BindView(R.id.tv_topic_name)
        TextView tvName;
        @BindView(R.id.tv_topic_posts)
        TextView tvDes;


        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from the row view, so both ids must exist in
            // layout_search_topic_item.
            ButterKnife.bind(this, itemView);
        }
    }
}
