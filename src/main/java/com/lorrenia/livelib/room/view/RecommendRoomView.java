/*
 * Shows a vertical list of recommended live rooms inside the room-switch frame and forwards the
 * clicked item's LiveModel to a RecommendListener. The views are bound in initViews from the
 * constructor, after the base constructor has inflated the layout, and the public adapter is left
 * for callers to fill. showLoading, showError and showContent each make exactly one of the list,
 * the error view and the loading view visible. Pull-to-refresh and load-more are turned off.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.adapter.LiveRecommendAdapter2;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.live.model.LiveModel;

public class RecommendRoomView extends RoomSwitchLayout implements LiveRecommendAdapter2.OnItemClickListener {

    private static final String TAG = RecommendRoomView.class.getSimpleName();

    /**
     * Set only after super() returns, so it is still null while the base constructor runs
     * setupViews.
     */
    private Context context;

    private XRecyclerView recyclerView;
    public LiveRecommendAdapter2 adapter;
    private STLoadingView loadingView;
    private View errorView;

    public RecommendRoomView(Context context) {
        super(context);
        this.context = context;
        // Views are bound here rather than in setupViews because the layout manager and adapter
        // need the context field, which is assigned only after the base constructor has finished.
        initViews();
    }

    @Override
    public void release() {
        super.release();
        // After release, item clicks are dropped because onItemClick checks for a listener.
        listener = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.live_layout_room_recommend;
    }

    @Override
    protected void setupViews() {
        // Only the base setup; the list views are bound in initViews.
        super.setupViews();
    }

    private RecommendListener listener;

    public void setListener(RecommendListener l) {
        listener = l;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_recommend);
        loadingView = findViewById(R.id.lyt_loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new LiveRecommendAdapter2(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        errorView = findViewById(R.id.lyt_error);
    }

    public void showError() {
        recyclerView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    public void showLoading() {
        recyclerView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void showContent() {
        recyclerView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onItemClick(LiveModel liveModel) {
        // Clicks before setListener or after release are ignored.
        if (listener != null)
            listener.onModelSelected(liveModel);
    }

    public interface RecommendListener {

        void onModelSelected(LiveModel liveModel);
    }
}
