/*
 * Shows search suggestions below a fixed first row that offers to search for the typed keyword.
 * Position 0 always uses the default holder, and positions 1 to n map to suggestions[position -
 * 1], which is why getItemCount adds one. Binding a suggestion row sets its highlighted name and
 * type icon and logs an event whose names depend on searchSource. Each holder handles its own
 * clicks and forwards them to OnSuggestClickListener.
 */
package com.lorrenia.quasato.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.local.SearchSuggestBean;
import com.lorrenia.quasato.common.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SearchSuggestBean> suggestions;
    private String keyword;
    private final OnSuggestClickListener listener;
    /**
     * This starting value is replaced by a resource colour in the constructor.
     */
    private int highlightColor = 0xFFFF0000;
    /**
     * Only 2 counts as the moments source (see isMomentsSource); other values log as a regular
     * search.
     */
    private int searchSource = 1;

    public void setSearchSource(int searchSource) {
        this.searchSource = searchSource;
    }

    public SearchSuggestAdapter(List<SearchSuggestBean> suggestions, String keyword, OnSuggestClickListener listener) {
        this.suggestions = suggestions;
        this.keyword = keyword;

        this.listener = listener;

        highlightColor = ResourceUtils.getColor2(R.color.search_suggest_high_light_text);
    }

    public void updateData(List<SearchSuggestBean> data, String keyword){
        // Keeps the given list reference rather than a copy, then redraws every row, including the
        // default one.
        this.suggestions = data;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest_default, parent, false);
                return new DefaultViewHolder(defaultView, listener);
            case 1:
                View searchSuggestView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_suggest, parent, false);
                return new SearchViewHolder(searchSuggestView, listener);
        }
        // getItemViewType only returns 0 or 1, so this return is not reached through that method.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DefaultViewHolder) {
            DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
            // The holder keeps the keyword for its click handler, which sends nothing until this
            // first bind sets it.
            viewHolder.keyword = keyword;
            String searchFor = ResourceUtils.getFormattedString(R.string.search_suggest_default, keyword);
            viewHolder.mTvName.setText(CommonUtils.highlightLast(searchFor, keyword, highlightColor));
        } else if (holder instanceof SearchViewHolder) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            // Row 0 is the default row, so suggestion rows are shifted by one: position 3 shows
            // suggestions.get(2).
            SearchSuggestBean song = suggestions.get(position - 1);
            viewHolder.bean = song;
            viewHolder.mTvName.setText(CommonUtils.highlightFirst(song.name.trim(), keyword, highlightColor));
            // Types 2, 1, 3, 5 and 6 pick the song, singer, user, tag and search icons; any other
            // type sets no icon.
            if ( song.type == 2) {
                viewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_song_icon);
            } else if ( song.type == 1) {
                viewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_singer_icon);
            } else if ( song.type == 3) {
                viewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_user_icon);
            } else if ( song.type == 5) {
                viewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_tag_icon);
            }else if ( song.type == 6) {
                viewHolder.mIvIcon.setImageResource(R.drawable.search_suggest_search_icon);
            }
            // Logging runs on every bind of a suggestion row; the logged index is the adapter
            // position, so the first suggestion is index 1.
            Map<String, Object> params = new HashMap<>();
            params.put("keyword", keyword);
            params.put("suggest", song.name);
            params.put("index", position);

            // The page given to LogBypassBean is moments_search for the moments source and
            // search_result otherwise.
            new LogBypassBean(song.rInfo, isMomentsSource() ? "moments_search" : "search_result", String.valueOf(position)).putInto(params);

            if ( song.type == 1) {
                EventLogger.getInstance().logEventWithCategory("search", "search_suggest_artist", null,
                        params);
            } else if ( song.type == 2) {
                EventLogger.getInstance().logEventWithCategory("search", "search_suggest_song", null,
                        params);
            }else if ( song.type == 3) {
                EventLogger.getInstance().logEventWithCategory("search", "search_suggest_user", null,
                        params);
            }else if ( song.type == 5) {
                EventLogger.getInstance().logEventWithCategory("search", "search_suggest_topic", null,
                        params);
            }else if ( song.type == 6) {
                // Only type 6 changes its category and event name by source; the other types
                // always log under search.
                String event = isMomentsSource() ? "moments_song_suggest" : "search_suggest_normal";
                String category = isMomentsSource() ? "moments_search" : "search";
                EventLogger.getInstance().logEventWithCategory(category, event, null, params);
            }
        }
    }

    private boolean isMomentsSource() {
        return searchSource == 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to DefaultViewHolder, any other position to SearchViewHolder.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return suggestions.size() + 1;
    }

    public interface OnSuggestClickListener {
        void onSuggestClick(SearchSuggestBean suggest, int index);

        void onDefaultClick(String keyword);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_name)
        TextView mTvName;

        SearchSuggestBean bean;

        private OnSuggestClickListener listener;

        SearchViewHolder(View view, OnSuggestClickListener listener) {
            super(view);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is null until the first bind. getAdapterPosition counts the default
                    // row, so the index passed is one more than the suggestion's list index,
                    // matching the logged index.
                    if (SearchViewHolder.this.listener != null && bean != null) {
                        SearchViewHolder.this.listener.onSuggestClick(bean, getAdapterPosition());
                    }
                }
            });
        }
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView mTvName;

        String keyword;

        private OnSuggestClickListener listener;

        DefaultViewHolder(View view, OnSuggestClickListener listener) {
            super(view);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DefaultViewHolder.this.listener != null) {
                        // keyword is null until onBindViewHolder sets it, so an early tap does
                        // nothing.
                        if (keyword != null) {
                            DefaultViewHolder.this.listener.onDefaultClick(keyword);
                        }
                    }
                }
            });
        }
    }
}
