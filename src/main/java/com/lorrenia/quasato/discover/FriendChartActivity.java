package com.lorrenia.quasato.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.discover.adapter.FriendChartAdapter;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.presenter.PagedListPresenter;
import com.lorrenia.quasato.discover.recordings.TextItem;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.discover.recordings.UserParcel;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend chart: the viewer's friends ranked, opened from the discover card with the card's
 * first page ("data", "logBean"; ActivityJumpUtil.openFriendChart) or by the /friendranking route
 * (its chartId), paging on at the bottom. A friend's row opens the profile; the invite row, shown
 * while fewer than ten friends are listed, opens find-friend, as the discover card does.
 */
public class FriendChartActivity extends BaseActivity2 implements RegionContract.RegionPresenter<UserModel> {

    private FriendChartAdapter adapter;
    private XRecyclerView recyclerView;
    private PagedListPresenter<UserModel> presenter;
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
        adapter = new FriendChartAdapter(this, this::onItemClick);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.ll_nodata_refresh).setOnClickListener(v -> presenter.reload());

        UserParcel data = getIntent().getParcelableExtra("data");
        if (data != null) {
            setRegionName(data.title);
            pageName = "chart_" + data.chartId;
            LogRecordBean logBean = getIntent().getParcelableExtra("logBean");
            source = logBean != null ? logBean.getSource() : null;
            presenter = new PagedListPresenter<>(this, data);
        } else {
            String chartId = getIntent().getStringExtra("chartId");
            String title = getIntent().getStringExtra("actionTitle");
            setRegionName(title);
            pageName = "chart_" + chartId;
            source = IntentSourceHelper.buildLogRecord(getIntent()).getSource();
            presenter = new PagedListPresenter<>(this, new TextItem(chartId, title, null, null));
        }
        presenter.start4();
        EventLogger.getInstance().logPageShow(pageName, null, source, null);
    }

    private void onItemClick(List items, int position) {
        if (position < items.size()) {
            UserModel model = (UserModel) items.get(position);
            ActivityJumpUtil.openProfile(this, model.userID, new LogRecordBean(pageName, source, 0));
        } else {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this, SmLinks.findFriend());
            Map<String, Object> params = new HashMap<>();
            params.put("number", items.size());
            EventLogger.getInstance().logClick(pageName, "invite", source, params);
        }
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
    public void showRegions(List<UserModel> regions) {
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
