/*
 * Shows hot search keywords as tags that can carry a custom text color, an icon and a nine-patch
 * background, each loaded through Glide. The adapter holds the SearchHotKeywords object and its
 * keyword list. Each row is bound with one keyword plus the shared rInfo, which serves as the log
 * source. Every bind logs a show event, and every click logs a click event before passing the
 * keyword to the listener. Both the constructor and setKeywords read listKeywordBeans straight
 * away, so the keywords object must not be null.
 */
package com.lorrenia.quasato.search.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.utils.ninepatch.NinePatchUtils;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.search.bean.HotKeywordBean;
import com.lorrenia.quasato.search.bean.SearchHotKeywords;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHotAdapter extends RecyclerView.Adapter {

    private SearchHotKeywords keywords;
    private List<HotKeywordBean> keywordList;
    private final OnTagClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTagViewHolder((TagViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagViewHolder(parent, viewType);
    }

    public SearchHotAdapter(SearchHotKeywords keywords, OnTagClickListener listener) {
        super();
        this.keywords = keywords;
        // Dereferences keywords at once, so a null argument throws NullPointerException here.
        this.keywordList = keywords.listKeywordBeans;
        this.listener = listener;
    }

    public void setKeywords(SearchHotKeywords keywords) {
        this.keywords = keywords;
        // Replaces both the wrapper and its list, then redraws every row.
        this.keywordList = keywords.listKeywordBeans;
        notifyDataSetChanged();
    }

    public interface OnTagClickListener {
        void OnClick(HotKeywordBean keywordBean);
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_hot, parent, false);
        return new TagViewHolder(itemView, listener);
    }

    public void bindTagViewHolder(TagViewHolder holder, int position) {
        // Every row gets the same rInfo from the wrapper, used as the source of its log events.
        holder.bind(keywordList.get(position), keywords.rInfo);
    }

    @Override
    public int getItemCount() {
        // A null keyword list yields no rows.
        return keywordList != null ? keywordList.size() : 0;
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView mTvName;

        private String source;
        private HotKeywordBean hotKeyword;
        private OnTagClickListener listener;
        /**
         * One icon target per holder; when the bitmap arrives it becomes the start drawable of the
         * tag text.
         */
        private final SimpleTarget<Bitmap> iconTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                BitmapDrawable drawable = new BitmapDrawable(resource);
                drawable.setBounds(0, 0, ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16));
                mTvName.setCompoundDrawablesRelative(drawable, null, null, null);
                mTvName.setCompoundDrawablePadding(ResourceUtils.dpToPx(4));
            }
        };
        /**
         * One background target per holder. The loaded bitmap is turned into a nine-patch drawable
         * that replaces the placeholder.
         */
        private final SimpleTarget<Bitmap> backgroundTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Marks the bitmap as 480 dpi, so Android scales it relative to that density when
                // the drawable is drawn.
                resource.setDensity(480);
                mTvName.setBackgroundDrawable(NinePatchUtils.createDrawable(mTvName.getContext(), resource, null));
            }
        };

        TagViewHolder(View itemView, OnTagClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(v -> onTagClick(v));
        }

        /**
         * Logs a hot_search click with the keyword and source, then hands the keyword to the
         * listener. Nothing is logged when there is no listener.
         */
        private void onTagClick(View v) {
            if (listener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("keyword", hotKeyword.keyword);
                new LogBypassBean(source, "search_result", "").putInto(data);
                EventLogger.getInstance().logClick("search", "hot_search", StateManager.getInstance().getSource(), data);
                listener.OnClick(hotKeyword);
            }
        }

        void bind(HotKeywordBean hotKeywordBean, String source) {
            this.hotKeyword = hotKeywordBean;
            if (hotKeyword.textColor != null && !hotKeyword.textColor.isEmpty()) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a malformed hex value.
                mTvName.setTextColor(Color.parseColor(hotKeyword.textColor));
            } else {
                // Falls back to the default name color, so a recycled row does not keep the
                // previous keyword's color.
                mTvName.setTextColor(ResourceUtils.getColor2(R.color.search_item_name));
            }
            mTvName.setText(hotKeyword.keyword);

            // The icon is drawn 16dp square with 4dp padding. The drawable is cleared before each
            // load, and the row reuses one target so a new load replaces the earlier one.
            mTvName.setCompoundDrawablesRelative(null, null, null, null);
            GlideSdk.getRequestManager(mTvName.getContext()).asBitmap().load(hotKeywordBean.icon).into(iconTarget);

            // The background is reset to the placeholder before each load, and the row reuses one
            // target so a new load replaces the earlier one.
            mTvName.setBackgroundResource(R.drawable.bg_search_history_item);
            GlideSdk.getRequestManager(mTvName.getContext()).asBitmap().load(hotKeywordBean.background).placeholder(R.drawable.bg_search_history_item).into(backgroundTarget);

            // Saved so that onTagClick logs the same source that this bind logged.
            this.source = source;
            Map<String, Object> data = new HashMap<>();
            data.put("keyword", hotKeywordBean.keyword);
            new LogBypassBean(source, "search_result", "").putInto(data);
            // A show event is sent on every bind, so a row rebound after scrolling logs again.
            EventLogger.getInstance().logShow("search", "hot_search", StateManager.getInstance().getSource(), data);
        }
    }
}
