package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh header row of TypeRecyclerView: grows with the pull, refreshes when released
 * past its full height, and collapses when the refresh completes.
 */
public class RefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_REFRESH = 2;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_DONE = 4;

    private final ProgressBar progressBar;
    private final int refreshHeight;
    private int state = STATE_NORMAL;
    private int progressStyle = -1;

    public RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(refreshHeight / 2, refreshHeight / 2));
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    public int getState() {
        return state;
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /**
     * A finger move of delta pixels; pulling past the full height arms the refresh.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() <= 0 && delta <= 0) return;
        setVisibleHeight(getVisibleHeight() + (int) delta);
        if (state < STATE_REFRESHING) {
            int height = getVisibleHeight();
            state = height >= refreshHeight ? STATE_RELEASE_TO_REFRESH : height > 0 ? STATE_PULLING : STATE_NORMAL;
        }
    }

    /**
     * Returns true when the release starts a refresh; otherwise the header collapses (or stays at
     * full height while a refresh runs).
     */
    public boolean releaseAction() {
        boolean refresh = state == STATE_RELEASE_TO_REFRESH;
        if (refresh) state = STATE_REFRESHING;
        setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        if (state != STATE_REFRESHING) state = STATE_NORMAL;
        return refresh;
    }

    public void startRefresh() {
        state = STATE_REFRESHING;
        setVisibleHeight(refreshHeight);
    }

    public void refreshComplete() {
        state = STATE_DONE;
        setVisibleHeight(0);
        state = STATE_NORMAL;
    }
}
