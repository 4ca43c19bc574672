/*
 * Adapts a RefreshHeader to a multi-type RecyclerView list. onCreateViewHolder2 and
 * onBindViewHolder2 cast their arguments and hand them to the typed createViewHolder and
 * bindViewHolder. Creation builds a new header, keeps it in a field shared by the whole binder,
 * and applies the stored style and color. Later binds and setBackgroundColor act on that most
 * recent header, not on the holder passed in.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype.refresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.view.recyclerview.RefreshHeader;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class RefreshHeaderBinder extends ItemViewBinder {

    /**
     * Integer.MIN_VALUE marks that no color is set. While it holds, creation, binding and
     * setBackgroundColor leave the header's background alone.
     */
    private int backgroundColor = Integer.MIN_VALUE;
    /**
     * Static, so every binder shares it. Each new header receives it through setProgressStyle.
     */
    private static int progressStyle = -1;
    private RefreshHeader progressView;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        bindViewHolder((ProgressViewHolder) holder, (RefreshHeaderItem) item);
    }

    protected ProgressViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        progressView = new RefreshHeader(parent.getContext());
        progressView.setProgressStyle(progressStyle);
        if (backgroundColor != Integer.MIN_VALUE){
            progressView.setBackgroundColor(backgroundColor);
        }
        ProgressViewHolder viewHolder = new ProgressViewHolder(progressView);
        return viewHolder;
    }

    protected void bindViewHolder(ProgressViewHolder holder, RefreshHeaderItem item) {
        // The color and the item's top padding are applied together. This happens only when a
        // header exists and a color has been set; otherwise binding changes nothing.
        if ((progressView != null) && (backgroundColor != Integer.MIN_VALUE)){
            progressView.setBackgroundColor(backgroundColor);
            progressView.setPadding(0, item.paddingTop, 0 , 0);
        }
    }

    public RefreshHeader getProgressView(){
        return progressView;
    }

    /**
     * Stores the color for headers created later and repaints the current header if there is one.
     * Passing Integer.MIN_VALUE clears the stored color without repainting.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if ((progressView != null) && (backgroundColor != Integer.MIN_VALUE)){
            progressView.setBackgroundColor(color);
        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        RefreshHeader progressView = null;

        ProgressViewHolder(View view) {
            super(view);
            progressView = (RefreshHeader) view;
        }
    }

}
