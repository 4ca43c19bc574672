/*
 * Shows past search terms as clickable rows and estimates whether they would overflow a single
 * screen-width line. The list is passed in the constructor or replaced through setHistoryList,
 * which redraws every row. Each HistoryViewHolder keeps its own listener from creation time and
 * the bean from its latest bind, and forwards that bean when clicked. No more than 30 entries are
 * ever shown, and hasOverflow measures the same capped set.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private List<SearchHistoryBean> historyList;
    private final OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public SearchHistoryAdapter(List<SearchHistoryBean> historyList, OnItemClickListener listener) {
        super();
        this.historyList = historyList;
        this.listener = listener;
    }

    public void setHistoryList(List<SearchHistoryBean> historyList) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnClick(SearchHistoryBean historyBean);
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false);
        return new HistoryViewHolder(itemView, listener);
    }

    public void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        holder.bind(historyList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, and longer lists are capped, so 45 entries show 30.
        return historyList != null ? (historyList.size() > 30 ? 30 : historyList.size()) : 0;
    }

    /**
     * Estimates the total width of the entries laid in one line and compares it with the screen
     * width minus 22dp. Each entry counts its text width plus 30dp plus a margin of 4dp for the
     * first entry and 8dp for the others. For example, at 1px per dp on a 360px screen the limit
     * is 338. Texts 50, 60 and 70 wide give 84 + 98 + 108 = 290, so the result is false.
     */
    public boolean hasOverflow() {
        if (getItemCount() == 0) return false;
        try {
            int limitLength = DeviceUtils2.getScreenWidth() - DimenUtils.dpToPx(22.0F);
            Paint textPaint = new Paint();
            textPaint.setTextSize(ResourceUtils.getDimension2(R.dimen.text_small_primary));
            Rect bounds = new Rect();

            //存储总长度
            int accumulateLen = 0;

            for (int i = 0; i < getItemCount(); i++) {
                SearchHistoryBean historyBean = historyList.get(i);
                String text = historyBean.name;
                // A null name throws here; the catch below turns that into false.
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int margin = 0;
                if (i == 0 || i == getItemCount()) {
                    margin = DimenUtils.dpToPx(4.0F);
                } else {
                    margin = DimenUtils.dpToPx(8.0F);
                }
                accumulateLen += bounds.width() + DimenUtils.dpToPx(30.0F) + margin;
            }

            if (accumulateLen > limitLength) return true;
            else return false;
        } catch (Exception e) {
            // Any failure while measuring is reported as no overflow.
            return false;
        }
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView mTvName;

        private SearchHistoryBean history;
        private OnItemClickListener listener;

        /**
         * Stores the bean so that a click reports whatever entry the row currently shows.
         */
        void bind(SearchHistoryBean historyBean) {
            this.history = historyBean;
            mTvName.setText(StringUtils.toDisplayText(historyBean.name));
        }

        HistoryViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // The click handler is attached once per holder, and it reads history at click time,
            // so rebinding the row needs no new handler.
            itemView.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (listener != null) {
                listener.OnClick(history);
            }
        }
    }
}
