/*
 * RecyclerView adapter that lists search history names, showing at most the first 20 entries. Each
 * row holder keeps the bean it last showed and passes that bean to the shared click listener.
 * setHistoryList swaps in a new list and redraws every row. onCreateViewHolder and
 * onBindViewHolder delegate to the public createHolder and bindHolder, which do the same work.
 */
package com.lorrenia.ktvlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter2 extends RecyclerView.Adapter<SearchHistoryAdapter2.SearchHistoryViewHolder> {

    /**
     * Kept by reference and may be null, which getItemCount treats as zero rows.
     */
    private List<SearchHistoryBean> historyList;
    private final OnItemClickListener listener;

    public SearchHistoryAdapter2(List<SearchHistoryBean> historyList, OnItemClickListener listener) {
        this.historyList = historyList;
        this.listener = listener;
    }

    public void setHistoryList(List<SearchHistoryBean> historyList) {
        this.historyList = historyList;
        // Replaces the whole list, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        SearchHistoryViewHolder holder = new SearchHistoryViewHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(SearchHistoryViewHolder holder, int position) {
        // position is always below getItemCount, so only the first 20 entries are ever bound.
        holder.bind(historyList.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the rows at 20: a list of 35 shows 20, a list of 7 shows 7, and a null list shows
        // none.
        int count = 0;
        if (null != historyList) {
            count = historyList.size();
            if (count > 20) {
                count = 20;
            }
        }

        return count;
    }


    /**
     * Each holder stores the bean from its latest bind, so a click reports the entry currently
     * shown rather than the one first bound.
     */
    static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        private OnItemClickListener listener;
        private SearchHistoryBean history;

        void bind(SearchHistoryBean history) {
            this.history = history;
            // The stored name is passed through StringUtils.toDisplayText before being set.
            nameView.setText(StringUtils.toDisplayText(history.name));
        }

        SearchHistoryViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            nameView= itemView.findViewById(R.id.tv_name);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // The click handler is set once per holder, while the bean it reports changes with
            // every bind.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            if (null != listener) {
                listener.OnClick(history);
            }
        }
    }

    /**
     * Receives the bean of the clicked history row.
     */
    public interface OnItemClickListener {

        void OnClick(SearchHistoryBean history);
    }
}
