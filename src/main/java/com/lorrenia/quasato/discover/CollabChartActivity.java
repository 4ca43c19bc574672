/*
 * Shows a paged chart of recordings in a list whose title bar fades in as the list scrolls, and
 * plays the chart starting from a tapped item. onCreate sets the layout, which runs
 * onContentChanged to bind views and build the adapter. parseIntent then reads the chart id and
 * title, either from a routed intent or from a RecordingsParcel, and creates the
 * PagedListPresenter. The presenter is started in every onStart and destroyed in every onStop. The
 * RegionContract callbacks update the screen: they fill the list, swap it for the error layout, or
 * show a message dialog.
 */
package com.lorrenia.quasato.discover;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavarex.do_.RouteManager;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.discover.adapter.CollabChartListAdapter;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.presenter.PagedListPresenter;
import com.lorrenia.quasato.discover.recordings.RecordingsParcel;
import com.lorrenia.quasato.discover.recordings.TextItem;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.ObservableRecyclerViewCallback;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;

import java.util.List;

public class CollabChartActivity extends BaseActivity2
        implements CollabChartListAdapter.OnItemClickListener, RegionContract.RegionPresenter {

    @BindView(R.id.recycler_view)
    XRecyclerView recyclerView;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.period_tv)
    TextView periodTv;
    @BindView(R.id.lyt_error)
    View lytError;
    @BindView(R.id.lyt_title)
    View lytTitle;

    @BindDimen(R.dimen.margin_normal_100)
    int mTitleScrollMax;

    private CollabChartListAdapter adapter;
    /**
     * Set only by showRegions. onItemClick finds the tapped item's start index in it, so it stays
     * null until showRegions has run.
     */
    private List<Recordings> recordingList;

    /**
     * Created in parseIntent, so it is non-null from onCreate onward. setPresenter never replaces
     * it, because bindPresenter is empty.
     */
    private RegionContract.RegionView presenter;

    /**
     * pageName2 is "chart_" plus the chart id, e.g. "chart_42" for id "42", and serves as page
     * name and click target in the logs. source comes from the intent's log record.
     */
    private String pageName2, source;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((RegionContract.RegionView) presenter);
    }

    public void bindPresenter(RegionContract.RegionView presenter) {

    }

    @Override
    public String getPage() { return pageName2; }

    @Override
    public String getSource2() {
        return source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_collab);
        // Runs after setContentView, whose onContentChanged callback has already bound titleTv, so
        // setRegionName inside parseIntent can set the title. It also fixes pageName2 and source
        // before the visit is logged.
        parseIntent();
        EventLogger.getInstance().trackVisit(pageName2, null, source, null);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binding here instead of in onCreate makes the views usable as soon as setContentView
        // returns.
        ButterKnife.bind(this);
        periodTv.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CollabChartListAdapter(this, this);

        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Reaching the end of the list hands paging to the presenter's hideRegionLoading.
                // onRefresh stays empty because pull-to-refresh is disabled above.
                presenter.hideRegionLoading();
            }
        });

        recyclerView.setObservableRecyclerViewCallback(new ObservableRecyclerViewCallback() {
            @Override
            public void onScrollChanged(int dy) {
                // Maps the scroll offset to title opacity: a negative dy hides the bar, dy from 0
                // up to the max fades it in linearly, and anything beyond is fully opaque. With a
                // max of 100 px, dy = 40 gives alpha 0.4 and dy = 150 gives 1.
                if (dy < 0) {
                    lytTitle.setAlpha(0);
                } else if (dy >= 0 && dy < mTitleScrollMax) {
                    float percent = 1.0f * dy / mTitleScrollMax;
                    lytTitle.setAlpha(percent);
                } else {
                    lytTitle.setAlpha(1);
                }
            }
        });
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A routed intent carries plain chartId and actionTitle extras, and its log record is
        // built from the intent. Any other intent must carry a RecordingsParcel under "data" and a
        // LogRecordBean under "logBean". Both are read without null checks, so they are required.
        if (RouteManager.isRouteIntent(intent)) {
            String chartId = intent.getStringExtra("chartId");
            String chartTitle = intent.getStringExtra("actionTitle");
            TextItem textItem = new TextItem(chartId, chartTitle, null, null);
            setRegionName(chartTitle);
            presenter = new PagedListPresenter<>(this, textItem);

            LogRecordBean bean = IntentSourceHelper.buildLogRecord(intent);
            pageName2 = "chart_" + chartId;
            source = bean.getSource();

        } else {
            RecordingsParcel p = intent.getParcelableExtra("data");
            setRegionName(p.title);
            presenter = new PagedListPresenter<>(this, p);

            LogRecordBean logRecordBean = intent.getParcelableExtra("logBean");
            pageName2 = "chart_" + p.chartId;
            source = logRecordBean.getSource();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.back_iv, R.id.chart_reason_iv, R.id.ll_nodata_refresh})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.chart_reason_iv:
                // The info button calls the presenter's showRegionEmpty and logs a "prompt" click,
                // with the page name as both page and target.
                presenter.showRegionEmpty();
                EventLogger.getInstance().trackClick(getPage(),"prompt",getPage(),null);
                break;
            case R.id.ll_nodata_refresh:
                // The retry button on the error layout restarts the presenter, the same call that
                // onStart makes.
                presenter.start4();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // start4 runs on every return to the foreground and destroy runs in onStop, so each
        // visible period gets its own start and destroy pair.
        if (presenter != null) {
            presenter.start4();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onItemClick(Recordings recordings, int position) {
        PlayOptions options = PlayOptions.createFromLog(
                LogRecordBean.obtain(getPage(), getPage(), position));
        // Finds the tapped item in the list last passed to showRegions. indexOf returns -1 if the
        // item is absent.
        int startIndex = recordingList.indexOf(recordings);
        PlayerFacade.playList(recordingList, startIndex, options, getPage());
    }

    @Override
    public void setRegionName(String regionName) {
        titleTv.setText(regionName);
    }

    @Override
    public void setRegionPair(String regionName, String regionSecendName) {
        // The dialog appears only when both title and message are non-empty and the activity is
        // still active. Its single OK button only dismisses it.
        if (!TextUtils.isEmpty(regionName) && !TextUtils.isEmpty(regionSecendName)) {
            androidx.appcompat.app.AlertDialog regionReasonDialog = DialogUtilsKt.createMessageDialog(this, regionName, regionSecendName, ResourceUtils.getString3(R.string.OK),
                    CollabChartActivity::dismissDialog);
            if (regionReasonDialog != null && ActivityUtils.isActive(this)) {
                regionReasonDialog.show();
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    @Override
    public void refreshRegions() {
        lytError.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.refresh();
    }

    @Override
    public void loadMoreRegions() {
        // Ends the load-more spinner but keeps further paging allowed. setRegionLoading does the
        // same whatever its argument.
        recyclerView.loadMoreComplete();
        recyclerView.setNoMore(false);
    }

    @Override
    public void loadRegions() {

    }

    @Override
    public void setRegionLoading(boolean loading) {
        recyclerView.loadMoreComplete();
        recyclerView.setNoMore(false);
    }

    @Override
    public void showRegions(List regionPlayList) {
        // The same list is kept for onItemClick and given to the adapter, so positions and start
        // indexes share one order.
        recordingList = regionPlayList;
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(regionPlayList);
    }

    @Override
    public void saveRegion(RegionsBean bean) {

    }

    @Override
    public void selectRegion(int index, String cover) {
        // selectRegion and resetRegions both swap the list for the error layout, and
        // refreshRegions swaps back. INVISIBLE keeps the list's space in the layout.
        recyclerView.setVisibility(View.INVISIBLE);
        lytError.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetRegions() {
        recyclerView.setVisibility(View.INVISIBLE);
        lytError.setVisibility(View.VISIBLE);
    }
}
