/*
 * Shows one upgrade tier: its title, and its levels in a two-column grid that does not scroll by
 * itself. The upgrade can arrive before or after the view exists. setLevelUpgrade, onViewCreated
 * and refresh all go through updateView, which does nothing until onViewCreated has created the
 * adapter. The data is therefore applied as soon as both the upgrade and the views are present.
 */
package com.lorrenia.livelib.level;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.adapter.LiveLevelUpgradeAdapter;
import com.lorrenia.livelib.bean.LiveLevelBean;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BroadcasterLevelUpgradePageFragment extends PresenterFragment {
    /**
     * Upgrade given by the parent pager fragment, usually before this page has a view.
     */
    private LiveLevelBean.LevelUpgrade levelUpgrade;


    @BindView(R.id.recycler_view)
    XRecyclerView mRecyclerView;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    private LiveLevelUpgradeAdapter adapter;

    public static BroadcasterLevelUpgradePageFragment newInstance() {
        Bundle args = new Bundle();
        BroadcasterLevelUpgradePageFragment fragment = new BroadcasterLevelUpgradePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_broadcaster_level_upgrade_page, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        LogUtils.debug("", "updateData LiveLevelBean " + "onViewCreated" + "->");
        // Vertical scrolling is turned off here and nested scrolling is turned off below, so the
        // grid itself never scrolls.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new LiveLevelUpgradeAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Applies an upgrade that was set before the view existed.
        updateView();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void updateView() {

        LogUtils.debug("", "updateData LiveLevelBean " + "mAdapter" + "->" + adapter);
        // The adapter is null until onViewCreated. Calls made before then only keep the stored
        // upgrade.
        if (adapter != null) {
            // A null or empty level list leaves the adapter's current items unchanged.
            if (levelUpgrade != null && levelUpgrade.levels != null && !levelUpgrade.levels.isEmpty()) {
                adapter.setLevels(levelUpgrade.levels, 0);
            }
            // Sets the title only when the view is bound and an upgrade exists.
            if (mTxtTitle !=null && levelUpgrade !=null){
                mTxtTitle.setText(levelUpgrade.title);
            }
        }
    }



    public void setLevelUpgrade(LiveLevelBean.LevelUpgrade levelUpgrade) {
        this.levelUpgrade = levelUpgrade;
        updateView();
    }
    /**
     * Called by the parent each time this page is selected. It re-applies the current upgrade to
     * the views.
     */
    public void refresh(){
        updateView();
    }
}
