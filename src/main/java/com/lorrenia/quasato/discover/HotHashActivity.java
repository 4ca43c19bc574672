package com.lorrenia.quasato.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.discover.adapter.HashTagListAdapter;
import com.lorrenia.quasato.discover.bean.HashItemBean;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.presenter.PagedListPresenter;
import com.lorrenia.quasato.discover.recordings.TextItem;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

import java.util.List;

/**
 * The hashtag chart, opened by the /hashtagranking route with its chartId and actionTitle: the
 * chart's hashtags ranked, paging on at the bottom, each row opening its hashtag's page
 * (HashTagListAdapter).
 */
public class HotHashActivity extends BaseActivity2 implements RegionContract.RegionPresenter<HashItemBean> {

    private HashTagListAdapter adapter;
    private XRecyclerView recyclerView;
    private PagedListPresenter<HashItemBean> presenter;
    private String pageName;
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_user);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.hideRegionLoading();
            }

            @Override
            public void onRefresh() {
            }
        });
        adapter = new HashTagListAdapter(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.ll_nodata_refresh).setOnClickListener(v -> presenter.reload());

        String chartId = getIntent().getStringExtra("chartId");
        String title = getIntent().getStringExtra("actionTitle");
        setRegionName(title);
        pageName = "chart_" + chartId;
        source = IntentSourceHelper.buildLogRecord(getIntent()).getSource();
        presenter = new PagedListPresenter<>(this, new TextItem(chartId, title, null, null));
        presenter.start4();
        EventLogger.getInstance().logPageShow(pageName, null, source, null);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setPresenter(RegionContract.RegionView p) {
    }

    @Override
    public void setRegionName(String name) {
        ((TextView) findViewById(R.id.title_tv)).setText(name);
    }

    @Override
    public void showRegions(List<HashItemBean> regions) {
        findViewById(R.id.lyt_error).setVisibility(View.GONE);
        adapter.setItems(regions);
    }

    @Override
    public void resetRegions() {
        findViewById(R.id.lyt_error).setVisibility(View.VISIBLE);
    }

    @Override
    public void loadRegions() {
    }

    @Override
    public void refreshRegions() {
    }

    /** The first page failed: the error layout, whose retry loads it again (as WorkChartActivity and UserChartActivity show it). */
    @Override
    public void selectRegion(int position, String countryCode) {
        findViewById(R.id.lyt_error).setVisibility(View.VISIBLE);
    }

    @Override
    public void saveRegion(RegionsBean bean) {
    }

    @Override
    public void setRegionPair(String code, String name) {
    }

    @Override
    public void setRegionLoading(boolean loading) {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void loadMoreRegions() {
        recyclerView.loadMoreComplete();
    }
}
