/*
 * Creates a LoadMoreFooter view for each holder and applies the binder's stored settings to it.
 * Setters store a value and also push it to the most recently created footer view. Each bind
 * reapplies only the indeterminate flag and, for a non-null item, the background color.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype.do_;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.view.recyclerview.LoadMoreFooter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class FooterBinder extends ItemViewBinder {

    /**
     * Only the most recently created footer view; other holders pick up changes at their next
     * bind.
     */
    private LoadMoreFooter progressView;
    /**
     * Static and shared by all instances; nothing in this class changes it from -1.
     */
    private static int progressStyle = -1;
    private boolean indeterminate = false;
    private boolean showBottom = true;
    /**
     * Integer.MIN_VALUE marks the color as unset, so that exact color value can never be applied.
     */
    private int backgroundColor = Integer.MIN_VALUE;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return createLoadingHolder(layoutInflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        // The casts expect a holder made by this binder and a FooterItem or null item; any other
        // item type throws ClassCastException.
        bindLoadingHolder((LoadingViewHolder) holder, (FooterItem) item);
    }


    protected LoadingViewHolder createLoadingHolder(@NonNull LayoutInflater inflater,
                                                    @NonNull ViewGroup parent) {
        progressView = new LoadMoreFooter(parent.getContext());
        progressView.setProgressStyle(progressStyle);
        progressView.setIndeterminate(indeterminate);
        progressView.setShowBottom(showBottom);
        if (backgroundColor != Integer.MIN_VALUE) progressView.setBackgroundColor(backgroundColor);
        return new LoadingViewHolder(progressView);
    }


    protected void bindLoadingHolder(LoadingViewHolder holder, FooterItem item) {
        // Reapplied on each bind so that recycled footers follow the latest setting; showBottom is
        // not reapplied.
        holder.progressView.setIndeterminate(indeterminate);
        if (item != null) {
            if (backgroundColor != Integer.MIN_VALUE) holder.progressView.setBackgroundColor(backgroundColor);
        }
    }


    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (progressView != null) {
            if (this.backgroundColor != Integer.MIN_VALUE) progressView.setBackgroundColor(backgroundColor);
        }
    }

    public LoadMoreFooter getProgressView() {
        return progressView;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (progressView != null) {
            progressView.setIndeterminate(indeterminate);
        }
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        if (progressView != null) {
            progressView.setShowBottom(showBottom);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadMoreFooter progressView;

        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressView = (LoadMoreFooter) itemView;
        }
    }

}
