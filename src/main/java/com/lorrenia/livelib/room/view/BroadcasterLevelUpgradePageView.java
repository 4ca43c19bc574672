/*
 * Shows one upgrade page: a title and a two-column grid of levels fed through
 * LiveLevelUpgradeAdapter. Construction inflates and binds the views, then builds the grid.
 * setUpgrade stores an upgrade and its page index and refreshes both the title and the grid.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.livelib.R;
import com.lorrenia.livelib.adapter.LiveLevelUpgradeAdapter;
import com.lorrenia.livelib.bean.LiveLevelBean;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

/**
 * 主播等级升级界面
 */

public class BroadcasterLevelUpgradePageView extends RelativeLayout {


    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    @BindView(R.id.recycler_view)
    XRecyclerView mRecyclerView;

    private LiveLevelUpgradeAdapter adapter;

    /**
     * Position of this page among the upgrades, as passed to setUpgrade; it is handed to the
     * adapter along with the levels.
     */
    private int upgradeIndex;

    LiveLevelBean.LevelUpgrade upgrade;

    public BroadcasterLevelUpgradePageView(Context context) {
        this(context, null);
    }

    public BroadcasterLevelUpgradePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcasterLevelUpgradePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
        setupRecyclerView();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
        ButterKnife.bind(this);
    }

    protected int getLayoutResId() {
        return R.layout.live_broadcaster_level_upgrade_page;
    }

    protected void bindViews() {
        ButterKnife.bind(this, this);
    }

    private void setupRecyclerView() {
        // Vertical scrolling is turned off so the grid does not scroll by itself. Nested
        // scrolling, pull-to-refresh and load-more are also switched off below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter = new LiveLevelUpgradeAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        // At construction, upgrade is still null, so this call changes nothing; content arrives
        // through setUpgrade.
        updateContent();
    }

    public void updateContent(){
        // Nothing happens until both the adapter and an upgrade exist. A null or empty levels list
        // keeps whatever levels the adapter already holds, while the title is still updated.
        if (null != adapter) {
            if (null != upgrade) {
                if (null != upgrade.levels && !upgrade.levels.isEmpty()) {
                    adapter.setLevels(upgrade.levels, upgradeIndex);
                }
                if (null != mTxtTitle) {
                    if (null != upgrade) {
                        mTxtTitle.setText(upgrade.title);
                    }
                }
            }
        }
    }

    public void setUpgrade(LiveLevelBean.LevelUpgrade upgrade,int index) {
        this.upgrade = upgrade;
        this.upgradeIndex = index;
        updateContent();
    }
}
