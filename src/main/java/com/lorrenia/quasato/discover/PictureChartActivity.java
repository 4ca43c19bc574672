/*
 * Shows a chart of pictures in a two-column grid and acts as the view for a PagedListPresenter,
 * which calls back into the region and list methods below to show data, errors and loading states.
 * onCreate sets the layout, which binds views, then reads the intent to build the presenter and
 * the page and source names used for event logging. Region changes arrive from a CacheManager
 * stream of StringPair values, are stored in a static CountryBean and trigger a presenter reload.
 * Tapping the switch icon asks the presenter for regions, and saveRegion then opens
 * CountryActivity with the result.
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
import com.lorrenia.quasato.discover.bean.PictureItemBean;
import com.lorrenia.quasato.discover.binder.WorkDetailBinder;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.model.StringPair;
import com.lorrenia.quasato.discover.presenter.PagedListPresenter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.TextItem;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity;

import java.util.List;

public class PictureChartActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, WorkDetailBinder.OnItemClickListener, RegionContract.RegionPresenter {
    /**
     * Static, so the last chosen country outlives this activity and is shared with every later
     * instance; saveRegion attaches it to outgoing region data.
     */
    private static CountryBean selectedCountry;
    @BindView(R.id.txt_title)
    protected TextView mTxtTitle;
    @BindView(R.id.imb_backward)
    protected ImageButton mImbBackward;
    @BindView(R.id.txt_switch_province)
    protected ImageView txtSwitchProvince;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.lyt_loading)
    protected View mLytLoading;
    @BindView(R.id.ll_nodata_refresh)
    protected View mLytRefresh;
    @BindView(R.id.rcc_list)
    protected TypeRecyclerView mRccList;
    /**
     * Indexed by adapter position in the item-click handler; filled from the intent on the parcel
     * path and replaced by showRegions.
     */
    private List<PictureItemBean> pictureItems;
    protected PopupMenu periodMenu;
    private PagedListPresenter<PictureItemBean> presenter;

    /**
     * Stays empty unless the intent item carries a region, and is what the switch icon passes to
     * loadRegions.
     */
    private String region = "";
    /**
     * Page and source names are set in loadIntentData and used in every trackVisit and trackClick
     * call; they are null before it runs.
     */
    private String pageName3;
    private String sourceName;

    @Override
    public void setPresenter(Object presenter) {
        // Any argument that is not a RegionContract.RegionView throws ClassCastException here.
        attachPresenter((RegionContract.RegionView) presenter);
    }

    @Override
    public String getPage() {
        return pageName3;
    }

    @Override
    public String getSource2() {
        return sourceName;
    }

    /**
     * Returns null until loadIntentData has created the presenter.
     */
    public PagedListPresenter<PictureItemBean> getPresenter() {
        return this.presenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view triggers onContentChanged, so the views are bound before
        // loadIntentData writes the title and region icon state.
        setContentView(R.layout.activity_work_chart);

        loadIntentData();
        EventLogger.getInstance().trackVisit(pageName3, null, sourceName, null);

        // Must follow loadIntentData, which is where the presenter is created.
        getPresenter().start4();

        // Every StringPair emitted by the cache manager is passed to applyRegion.
        addDisposable(CacheManager.getInstance().observe(StringPair.class).subscribe(pair -> {
            applyRegion(pair);
        }));

    }

    /**
     * Declares Exception so it can be called from the subscriber lambda, whose interface permits
     * checked exceptions.
     */
    private void applyRegion(StringPair pair) throws Exception {
        if (selectedCountry == null)
            selectedCountry = new CountryBean();
        // The pair's value is used as the country code and as the keyword for reloading; the key
        // is only the display name.
        selectedCountry.code = pair.getValue();
        selectedCountry.name = pair.getKey();
        getPresenter().loadByKeyword(pair.getValue());
    }


    private void loadIntentData() {
        Intent intent = getIntent();
        intent.getAction();
        // Route intents carry plain string extras, so a TextItem is built from them and no picture
        // list or region is set; the switch icon keeps its layout visibility.
        if (com.quavarex.do_.RouteManager.isRouteIntent(intent)) {
            String chartId = intent.getStringExtra("chartId");
            String actionTitle = intent.getStringExtra("actionTitle");
            String period = intent.getStringExtra("period");
            TextItem textItem = new TextItem(chartId, actionTitle, null, period);
            setRegionName(actionTitle);

            presenter = new PagedListPresenter<>(this, textItem);

            LogRecordBean logBean = IntentSourceHelper.buildLogRecord(intent);
            // For example, chartId "12" gives the page name "chart_12".
            pageName3 = "chart_" + chartId;
            sourceName = logBean.getSource();

        } else {

            // The other path expects a parcelable item under "data" and a log record under
            // "logBean".
            DiscoverItemBase item = intent.getParcelableExtra("data");
            setRegionName(item.title);
            setRegion(item.region);
            presenter = new PagedListPresenter<>(this, item);
            // The item's own list seeds pictureItems, so taps work before the presenter delivers
            // anything.
            pictureItems = item.list;

            LogRecordBean logBean = intent.getParcelableExtra("logBean");
            pageName3 = "chart_" + item.id;
            sourceName = logBean.getSource();
        }

    }

    private void setRegion(String region) {
        // A null or empty region hides the switch icon and leaves the field at its empty default.
        if (region == null || region.isEmpty()) {
            txtSwitchProvince.setVisibility(View.GONE);
        } else {
            this.region = region;
            txtSwitchProvince.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binds all @BindView fields and wires listeners; it runs inside setContentView, before
        // any intent data has been read.
        ButterKnife.bind(this);
        mImbBackward.setOnClickListener(this);
        txtSwitchProvince.setOnClickListener(this);
        mTxtTitle.setOnClickListener(this);
        periodMenu = createPeriodMenu();
        periodMenu.setOnItemClickListener(this);
        mLytRefresh.setOnClickListener(this);
        setupRecyclerView(mRccList);
        mRccList.setLoadingListener(new TypeRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the presenter.
                getPresenter().reload();
            }

            @Override
            public void onLoadMore() {
                // Reaching the load-more threshold calls hideRegionLoading on the presenter.
                getPresenter().hideRegionLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        getPresenter().destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button, the refresh layout, the region icon and the title,
        // distinguished by view id.
        switch (v.getId()) {
            case R.id.imb_backward:
                finish();
                break;

            case R.id.ll_nodata_refresh:
                getPresenter().reload();
                break;

            case R.id.txt_switch_province:
                // The loading overlay stays up until the presenter answers through saveRegion or
                // loadRegions, which both hide it.
                mLytLoading.setVisibility(View.VISIBLE);
                EventLogger.getInstance().trackClick(pageName3, "change_region", sourceName, null);

                presenter.loadRegions(region);
                break;

            case R.id.txt_title:
                getPresenter().showRegionEmpty();
                // The title click is logged with the page name in both the page and source slots.
                EventLogger.getInstance().trackClick(getPage(), "prompt", getPage(), null);
                break;

        }
    }

    public void attachPresenter(RegionContract.RegionView presenter) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a period only closes the menu.
        periodMenu.dismiss();
    }

    @Override
    public void onItemClick(PictureItemBean data, int position) {
        // The id comes from pictureItems at the clicked position, not from the passed data; the
        // detail page opens only when the id is neither null nor empty.
        String id  =pictureItems.get(position).image.id;
        if (!TextUtils.isEmpty(id))
        PictureDetailActivity.start(this,id );
    }

    @Override
    public void refreshRegions() {
        // Shows the list's refresh indicator.
        mRccList.setRefreshing(true);
    }

    @Override
    public void loadMoreRegions() {
        // Stops refresh and resets load-more so the list can trigger the next page load.
        mRccList.stopRefresh();
        mRccList.resetLoadMore();
    }

    @Override
    public void setRegionLoading(boolean loading) {

        mRccList.stopRefresh();
        mRccList.resetLoadMore();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void showRegions(List data) {
        // Stored so item clicks index into the same list the adapter shows.
        this.pictureItems = data;
        mLytError.setVisibility(View.GONE);
        mRccList.setVisibility(View.VISIBLE);
        // The cast relies on setupRecyclerView having installed a MultiTypeAdapter;
        // notifyDataSetChanged redraws every row.
        MultiTypeAdapter adapter = (MultiTypeAdapter) mRccList.getAdapter();
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectRegion(int index, String country) {
        // The error layout replaces the list; its refresh area calls reload on the presenter.
        mLytError.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.GONE);
    }

    @Override
    public void resetRegions() {
        mLytError.setVisibility(View.VISIBLE);
        mRccList.setVisibility(View.GONE);
    }

    @Override
    public void setRegionName(String name) {
        mTxtTitle.setText(name);
    }

    @Override
    public void setRegionPair(String country, String region) {
        // Nothing is shown unless both strings are non-empty.
        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(region))
            return;
        androidx.appcompat.app.AlertDialog dialogs = DialogUtilsKt.createMessageDialog(this, country, region, ResourceUtils.getString3(R.string.OK), (dialog, which) -> dismissDialog(dialog, which));
        // The dialog is shown only when it was created and ActivityUtils.isActive reports the
        // activity as active.
        if (dialogs != null)
            if (ActivityUtils.isActive(this))
                dialogs.show();

    }

    @Override
    public void saveRegion(RegionsBean bean) {
        if (bean != null) {
            // The stored country is attached only when both the bean and a country are present; a
            // null bean is still sent on.
            if (selectedCountry != null) {
                bean.location = selectedCountry;
            }
        }
        mLytLoading.setVisibility(View.GONE);
        // CountryActivity receives its title and region data under CountrySelectActivity's extra
        // keys.
        Intent intent = new Intent(this, CountryActivity.class);
        intent.putExtra(CountrySelectActivity.EXTRA_TITLE, ResourceUtils.getString3(R.string.select_country_title_check_other_regions));
        intent.putExtra(CountrySelectActivity.EXTRA_REGION_BEAN, bean);
        startActivity(intent);
    }


    @Override
    public void loadRegions() {
        // Hides the loading overlay shown by the region icon click.
        mLytLoading.setVisibility(View.GONE);
    }

    private PopupMenu createPeriodMenu() {
        // The menu offers two period entries, weekly then monthly; its clicks go to the
        // AdapterView onItemClick.
        PopupMenu menu = new PopupMenu(this, getResources().getDimensionPixelSize(R.dimen.margin_normal_120));
        menu.addItem(new PopupMenu.MenuItem(ResourceUtils.getString3(R.string.discover_period_weekly)));
        menu.addItem(new PopupMenu.MenuItem(ResourceUtils.getString3(R.string.discover_period_monthly)));
        return menu;
    }

    /**
     * Used as the dialog button handler; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setupRecyclerView(TypeRecyclerView recyclerView) {
        // Enables pull-to-refresh and load-more on the list before the adapter is set.
        mRccList.setPullRefreshEnabled(true);
        mRccList.setLoadingMoreEnabled(true);
        mRccList.setLoadMoreBesideNum(8);
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PictureItemBean.class, new WorkDetailBinder(this, this));
        recyclerView.setAdapter(adapter);
        // header and footer span the full row, items take half of it
        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // With six spans, positions 0 and the last take the whole row and the rest take
                // three spans each, two per row; with ten items, position 0 and position 9 are
                // full width and positions 1 to 8 form four pairs.
                if (i == 0 || i == adapter.getItemCount() - 1) {
                    return 6;
                }
                return 3;
            }
        };

        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view with no adapter position gets -1, which matches neither end and gives -1
                // for % 2, so it gets no offset.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {

                    // Since position 0 fills its own row, pairs start at odd positions, so odd
                    // items are the left column and the one-pixel right offset forms the gap
                    // between columns.
                    if (position % 2 == 1) {
                        outRect.right = 1;
                    }
                }
            }
        });
    }
}
