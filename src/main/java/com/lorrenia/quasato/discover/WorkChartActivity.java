/*
 * Shows a chart as a paged list of recordings in a six-column grid, plays from any tapped item,
 * and hands region and country choices on to CountryActivity. initData reads either route string
 * extras or a parcelable item from the launching intent, builds the PagedListPresenter, and sets
 * the page and source names used for logging. The presenter then drives the screen through
 * RegionContract callbacks such as showRegions, resetRegions and saveRegion. Country picks arrive
 * as StringPair events from CacheManager, are stored in the static cachedCountry, reload the list
 * by keyword, and are later attached to the region bean passed to CountryActivity.
 */
package com.lorrenia.quasato.discover;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.PopupMenu;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.CountryActivity;
import com.lorrenia.quasato.activity.CountrySelectActivity;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.discover.binder.WorkChartDetailBinder;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.model.StringPair;
import com.lorrenia.quasato.discover.presenter.PagedListPresenter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.TextItem;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;

import java.util.List;

public class WorkChartActivity extends BaseActivity2
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        WorkChartDetailBinder.RecordingClickListener,
        RegionContract.RegionPresenter {

    @BindView(R.id.txt_title)
    protected TextView mTxtTitle;
    @BindView(R.id.imb_backward)
    protected ImageButton mImbBackward;
    @BindView(R.id.txt_switch_province)
    protected ImageView txtSwitchProvince;
    /**
     * Not bound by ButterKnife; it is built in onContentChanged and opened from onClick for the
     * btn_period id.
     */
    protected PopupMenu periodPopup;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.lyt_loading)
    protected View mLytLoading;
    @BindView(R.id.ll_nodata_refresh)
    protected View mLytRefresh;
    @BindView(R.id.rcc_list)
    protected TypeRecyclerView mRccList;
    /**
     * Starts empty and is set only by updateProvinceSwitch in the parcelable branch, so route
     * launches pass an empty code to loadRegions.
     */
    private String provinceCode = "";
    /**
     * Becomes "chart_" plus the chart id in initData, e.g. id 42 gives "chart_42"; used as page
     * name for logging and as the key passed to the player.
     */
    private String chartKey;
    private String sourceName;
    private PagedListPresenter<Recordings> chartPresenter;

    /**
     * The list handed to the player on taps; seeded from the intent item in the parcelable branch
     * and replaced by every showRegions call.
     */
    private List<Recordings> recordings;
    /**
     * Static, so the last chosen country outlives this activity instance and is shared by every
     * instance in the process.
     */
    private static CountryBean cachedCountry;

    /**
     * The argument is cast to RegionContract.RegionView, so any other type throws
     * ClassCastException; attachPresenter's body is empty and keeps no reference.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RegionContract.RegionView) presenter);
    }

    public void attachPresenter(RegionContract.RegionView view) {
    }

    @Override
    public String getPageName() {
        return chartKey;
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Returns chartPresenter as built in initData; every presenter call in this class goes through
     * here except the loadRegions call in onClick.
     */
    public PagedListPresenter<Recordings> applyTransparentStatusBar() {
        return chartPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_chart);
        // Must run before trackVisit and start4, because it sets chartKey, sourceName and the
        // presenter they use.
        initData();
        EventLogger.getInstance().trackVisit(chartKey, null, sourceName, null);
        applyTransparentStatusBar().start4();
        // Each StringPair published through CacheManager switches the country; the subscription is
        // handed to addDisposable.
        addDisposable(CacheManager.getInstance()
                .observe(StringPair.class)
                .subscribe((StringPair stringPair) -> {
                    selectCountry(stringPair);
                }));
    }

    /**
     * Reuses one lazily created CountryBean, taking the code from the pair's value and the name
     * from its key, then asks the presenter to reload by that code.
     */
    private void selectCountry(StringPair pair) throws Exception {
        if (cachedCountry == null) {
            cachedCountry = new CountryBean();
        }
        cachedCountry.code = pair.getValue();
        cachedCountry.name = pair.getKey();
        applyTransparentStatusBar().loadByKeyword(pair.getValue());
    }


    private void initData() {
        Intent intent = getIntent();
        intent.getAction();
        // Route intents carry plain string extras; other launches carry a parcelable
        // DiscoverItemBase under "data" and a LogRecordBean under "logBean".
        if (com.quavarex.do_.RouteManager.isRouteIntent(intent)) {

            String chartId = intent.getStringExtra("chartId");
            String actionTitle = intent.getStringExtra("actionTitle");
            String period = intent.getStringExtra("period");
            // This branch leaves provinceCode empty and recordings unset, and takes the source
            // from IntentSourceHelper rather than a logBean extra.
            TextItem item = new TextItem(chartId, actionTitle, null, period);
            setRegionName(actionTitle);
            chartPresenter = new PagedListPresenter<>(this, item);
            LogRecordBean bean = IntentSourceHelper.buildLogRecord(intent);
            chartKey = "chart_" + chartId;
            sourceName = bean.getSource();
        } else {
            DiscoverItemBase data = intent.getParcelableExtra("data");
            setRegionName(data.title);
            updateProvinceSwitch(data.provinceCode);
            chartPresenter = new PagedListPresenter<>(this, data);
            recordings = data.list;
            LogRecordBean logBean = intent.getParcelableExtra("logBean");
            chartKey = "chart_" + data.chartId;
            sourceName = logBean.getSource();
        }
    }

    /**
     * A null or empty code hides the switch and keeps the previous provinceCode; otherwise the
     * code is stored and the switch shown.
     */
    private void updateProvinceSwitch(String provinceCode) {
        if (provinceCode == null || provinceCode.isEmpty()) {
            txtSwitchProvince.setVisibility(View.GONE);
        } else {
            this.provinceCode = provinceCode;
            txtSwitchProvince.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers this callback, so the fields are bound here before initData
        // writes the title; every listener below needs them non-null.
        ButterKnife.bind(this);
        mImbBackward.setOnClickListener(this);
        mTxtTitle.setOnClickListener(this);
        txtSwitchProvince.setOnClickListener(this);
        periodPopup = createPeriodPopup();
        periodPopup.setOnItemClickListener(this);
        mLytRefresh.setOnClickListener(this);
        setupRecyclerView(mRccList);
        // Pull-to-refresh reloads from the start; reaching the end of the list calls
        // hideRegionLoading on the presenter.
        mRccList.setLoadingListener(new TypeRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                applyTransparentStatusBar().reload();
            }

            @Override
            public void onLoadMore() {
                applyTransparentStatusBar().hideRegionLoading();

            }
        });
    }

    @Override
    protected void onDestroy() {
        applyTransparentStatusBar().destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_backward:
                finish();
                break;
            case R.id.btn_period:
                // Opens the weekly/monthly popup anchored to the clicked view.
                periodPopup.show(v);
                break;
            case R.id.ll_nodata_refresh:
                applyTransparentStatusBar().reload();
                break;
            case R.id.txt_switch_province:
                // The loading overlay stays until saveRegion or loadRegions hides it.
                mLytLoading.setVisibility(View.VISIBLE);
                EventLogger.getInstance().trackClick(chartKey, "change_region", sourceName, null);
                chartPresenter.loadRegions(provinceCode);
                break;
            case R.id.txt_title:
                // Asks the presenter for its empty-region prompt and logs a "prompt" click, using
                // the page name as both page and source.
                applyTransparentStatusBar().showRegionEmpty();
                EventLogger.getInstance().trackClick(getPageName(), "prompt", getPageName(), null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any picked item just closes the popup.
        periodPopup.dismiss();
    }

    @Override
    public void onRecordingClick(Recordings recording, int position) {
        // The log record uses the page name for both fields plus the tapped position; playback
        // starts at that position in the list last stored in recordings.
        LogRecordBean logRecordBean = LogRecordBean.obtain(getPageName(), getPageName(), position);
        PlayOptions options = PlayOptions.createFromLog(logRecordBean);
        PlayerFacade.playList(recordings, position, options, this.chartKey);
    }

    @Override
    public void refreshRegions() {
        mRccList.setRefreshing(true);
    }

    @Override
    public void loadMoreRegions() {
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
    }

    /**
     * Both values of isShow end the refresh and reset load-more, as loadMoreRegions does.
     */
    @Override
    public void setRegionLoading(boolean isShow) {
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
    }

    @Override
    public void showRegions(List regions) {
        // Stores the new list so later taps play what is on screen; the adapter is the
        // MultiTypeAdapter set in setupRecyclerView, so the cast holds.
        recordings = regions;
        mLytError.setVisibility(View.GONE);
        mRccList.setVisibility(View.VISIBLE);
        MultiTypeAdapter adapter = (MultiTypeAdapter) mRccList.getAdapter();
        adapter.setItems(regions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectRegion(int code, String region) {
        // Shows the error layout in place of the list, as resetRegions does; code and region are
        // not read.
        mLytError.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.GONE);
    }

    @Override
    public void resetRegions() {
        mLytError.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.GONE);
    }

    @Override
    public void setRegionName(String region) {
        mTxtTitle.setText(region);
    }

    @Override
    public void setRegionPair(String name, String code) {
        // Either part empty means no dialog is built.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code))
            return;
        AlertDialog dialog = DialogUtilsKt.createMessageDialog(this, name, code, ResourceUtils.getString3(R.string.OK), (dialog1, which) -> {
            dismissDialog(dialog1, which);
        });
        // Shows the dialog only if one was built and ActivityUtils.isActive reports this activity
        // active.
        if(dialog != null && ActivityUtils.isActive(this)){
            dialog.show();
        }


    }

    /**
     * Static helper for the OK button; it only dismisses the dialog.
     */
    private static void dismissDialog(DialogInterface dialog1, int which){
        dialog1.dismiss();
    }

    @Override
    public void saveRegion(RegionsBean region) {
        // Attaches the country last chosen through selectCountry, if any, to the region bean
        // passed on.
        if (region != null && cachedCountry != null) {
            region.selectedBean = cachedCountry;
        }
        // Hides the overlay the province switch click showed, before opening the country screen.
        mLytLoading.setVisibility(View.GONE);
        // Starts CountryActivity while using CountrySelectActivity's extra keys for the title and
        // region bean.
        Intent intent = new Intent(this, CountryActivity.class);
        intent.putExtra(CountrySelectActivity.EXTRA_TITLE, ResourceUtils.getString3(R.string.select_country_title_check_other_regions));
        intent.putExtra(CountrySelectActivity.EXTRA_REGION_BEAN, region);
        startActivity(intent);
    }

    @Override
    public void loadRegions() {
        // Ends the loading overlay without opening any screen.
        mLytLoading.setVisibility(View.GONE);
    }

    private PopupMenu createPeriodPopup() {
        // The popup gets the pixel size of margin_normal_120 and two items, weekly then monthly.
        PopupMenu popup = new PopupMenu(this, getResources().getDimensionPixelSize(R.dimen.margin_normal_120));
        PopupMenu.MenuItem itemWeekly = new PopupMenu.MenuItem(ResourceUtils.getString3(R.string.discover_period_weekly));
        popup.addItem(itemWeekly);
        PopupMenu.MenuItem itemMonthly = new PopupMenu.MenuItem(ResourceUtils.getString3(R.string.discover_period_monthly));
        popup.addItem(itemMonthly);
        return popup;
    }

    private void setupRecyclerView(TypeRecyclerView rcList) {
        // These calls configure mRccList directly while the adapter and layout manager go to
        // rcList; the only caller passes mRccList, so both are the same view.
        mRccList.setPullRefreshEnabled(true);
        mRccList.setLoadingMoreEnabled(true);
        mRccList.setLoadMoreBesideNum(8);
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        // Only Recordings items are registered, with this activity passed as both
        // WorkChartDetailBinder arguments.
        adapter.register(Recordings.class, new WorkChartDetailBinder(this, this));
        rcList.setAdapter(adapter);
        // Header, footer and the first item fill the row; items below 10 go two per row, the rest three per row
        GridLayoutManager.SpanSizeLookup sizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // On six spans, 6 fills a row, 3 gives two per row and 2 gives three per row.
                if((position == 0 || position == adapter.getItemCount() - 1)) {
                    return 6;
                } else {
                    if(position == 1){
                        return 6;
                    } else if(position < 10) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
        };
        final GridLayoutManager manager = new GridLayoutManager(this, 6);
        manager.setSpanSizeLookup(sizeLookup);
        rcList.setLayoutManager(manager);
        rcList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if(position == 0 || position == adapter.getItemCount() - 1) {
                    // First and last positions get no offsets, position 1 only 1 pixel below, and
                    // all others 1 above and below.
                    outRect.set(0, 0, 0, 0);
                } else if (position == 1) {
                    outRect.set(0, 0, 0, 1);
                } else {
                    outRect.set(0, 1, 0, 1);
                    if(position < 10){
                        // Positions 2 to 9 form four rows of two: even positions sit left and get
                        // right 1, odd ones get left 1, so each item gives up 1 pixel and the pair
                        // stays equal.
                        if(position % 2 == 0) {
                            outRect.right = 1;
                        } else {
                            outRect.left = 1;
                        }
                    } else {
                        // From 10 on, rows start at positions where position % 3 is 1: position 10
                        // gets right 2, 11 left and right 1, 12 left 2, so each item gives up 2
                        // pixels.
                        int col = position % 3;
                        if(col == 1) {
                            outRect.right = 2;
                        } else if(col == 0) {
                            outRect.left = 2;
                        } else {
                            outRect.left = 1;
                            outRect.right = 1;
                        }
                    }
                }
            }
        });
    }
}
