package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

/**
 * Footer row of TypeRecyclerView: a spinner while more items load, a "no more" line when the list
 * has ended, or nothing.
 */
public class LoadMoreFooter extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_NO_MORE_HIDDEN = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_COMPLETE = 3;

    private final ProgressBar progressBar;
    private final TextView noMoreView;
    private int progressStyle = -1;
    private boolean showBottom = true;
    private int state = STATE_LOADING;

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        noMoreView = new TextView(context);
        noMoreView.setText(R.string.no_more);
        addView(noMoreView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_LOADING);
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * Whether the "no more" line shows at the bottom once the list has ended.
     */
    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        setState(state);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        noMoreView.setVisibility(state == STATE_NO_MORE && showBottom ? View.VISIBLE : View.GONE);
        setVisibility(state == STATE_LOADING || (state == STATE_NO_MORE && showBottom) ? View.VISIBLE : View.GONE);
    }
}
