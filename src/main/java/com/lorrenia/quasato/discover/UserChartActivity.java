/*
 * Shows one chart's list of users and lets the viewer follow or unfollow them from the list rows.
 * The chart comes either from a route intent's string extras or from a parcelable UserDetail.
 * setContentView triggers onContentChanged, which binds the views and builds the adapter. Only
 * then does initData fill the title and create the PagedListPresenter, which calls back into the
 * RegionView-style methods below to show rows, stop spinners or swap in the error layout. A follow
 * or unfollow flips the row at once and sets followChanged. onStop then broadcasts a DiscoverTag,
 * and FollowEvents from CacheManager keep rows in step with changes made elsewhere.
 */
package com.lorrenia.quasato.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.discover.adapter.UserChartListAdapter;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.model.DiscoverTag;
import com.lorrenia.quasato.discover.presenter.PagedListPresenter;
import com.lorrenia.quasato.discover.recordings.TextItem;
import com.lorrenia.quasato.discover.recordings.UserDetail;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.FollowEvent;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class UserChartActivity extends BaseActivity2 implements RegionContract.RegionPresenter {
    /**
     * Used both as the log tag and as the source label passed to unfollowUser.
     */
    private final String TAG = "UserChartActivity";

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
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque.
     */
    @BindDimen(R.dimen.margin_normal_100)
    int mTitleScrollMax;
    private UserChartListAdapter adapter;
    private String location;
    private String pageName;
    private String source;
    /**
     * Created in initData, so it is null until then; the load-more listener, the retry and reason
     * buttons, the country picker result and onStop all call into it.
     */
    private RegionContract.RegionView presenter;
    /**
     * Injected in initData and used only to emit the newly chosen CountryBean.
     */
    @Inject
    CacheManager eventBus;
    @Inject
    AppPreferences countryCache;
    /**
     * Set by any follow or unfollow on this screen; it is never cleared, so every onStop after the
     * first change emits a DiscoverTag.
     */
    private boolean followChanged = false;

    public void attachPresenter(RegionContract.RegionView view) {

    }

    /**
     * The cast throws ClassCastException if anything other than a RegionContract.RegionView is
     * passed in.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RegionContract.RegionView) presenter);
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
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initData, because its onContentChanged callback binds
        // titleTv and periodTv, which initData writes to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_user);
        initData();
        // The page-show log comes after initData, so pageName and source are already set.
        subscribeFollowEvents();
        EventLogger.getInstance().logPageShow(this.pageName, null, this.source, null);
    }

    private void subscribeFollowEvents() {
        // The subscription is registered through addDisposable, and events are moved to the main
        // thread because the handler changes adapter rows.
        addDisposable(CacheManager.getInstance().observe(FollowEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFollowEvent));
    }

    /**
     * Ignores null events, events without a user id, and events that arrive before the adapter
     * exists.
     */
    private void onFollowEvent(FollowEvent followEvent) throws Exception {
        if(followEvent != null && !TextUtils.isEmpty(followEvent.userID) && adapter!=null){
            boolean follow = followEvent.isFollow;
            adapter.updateFollowStatusById(follow,followEvent.userID);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Injection comes first so that eventBus and countryCache are filled before anything can
        // use them.
        QuasaToApplication.getAppComponent().inject(this);
        Intent intent = getIntent();
        String chartId = null,chartName = null;
        location = null;
        // A route intent carries plain strings; the chart id forms the page name, e.g. chartId
        // "12" gives "chart_12", and a missing id gives "chart_null".
        if(com.quavarex.do_.RouteManager.isRouteIntent(intent)){
            chartId = intent.getStringExtra("chartId");
            chartName = intent.getStringExtra("actionTitle");
            location = intent.getStringExtra("location");
            TextItem region = new TextItem(chartId, chartName, location, null);
            setRegionName(chartName);
            presenter = new PagedListPresenter<>(this, region);
            LogRecordBean logRecord = IntentSourceHelper.buildLogRecord(intent);
            this.pageName = "chart_"+chartId;
            this.source = logRecord.getSource();
        }else {
            // Otherwise the intent must carry both a "data" UserDetail and a "logBean"
            // LogRecordBean; if either is missing, the field reads below throw
            // NullPointerException.
            UserDetail region = intent.getParcelableExtra("data");
            location = region.extraText;
            setRegionName(region.title);
            periodTv.setText(region.extraLabel);
            presenter = new PagedListPresenter<>(this,region);
            LogRecordBean logRecord = intent.getParcelableExtra("logBean");
            this.pageName = "chart_"+region.chartId;
            this.source = logRecord.getSource();
        }
        // Starts the first load of the list; the no-data retry button calls the same method.
        presenter.start4();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Binding here rather than in onCreate means the views exist as soon as setContentView
        // returns.
        ButterKnife.bind(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserChartListAdapter(this, new UserChartListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(UserModel model, int position) {
                // The profile is opened with this page's name and source so the next screen can
                // log where it came from.
                LogRecordBean logRecordBean = new LogRecordBean(getPageName(), getSource(),0);
                ActivityJumpUtil.openProfile(UserChartActivity.this, model.userID, logRecordBean);
            }

            @Override
            public void onFollowClick(UserModel model) {
                // Despite the name, this either asks to confirm an unfollow or follows at once,
                // depending on the row's current state.
                showUnfollowDialog(model);
            }
        });
        UserModel current = UserManager.instance.getCurrentUser();
        // With no signed-in user, the adapter gets no current id.
        if(current != null) {
            adapter.setCurrentUserId(current.userID);
        }
        recyclerView.setAdapter(adapter);
        adapter.setShowFollow(true);
        // Only paging is enabled; onLoadMore asks the presenter for the next page, and
        // loadMoreRegions or setRegionLoading later stop the footer spinner.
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
        recyclerView.setObservableRecyclerViewCallback(scrollY -> updateTitleAlpha(scrollY));
    }

    /**
     * Fades the title in linearly. For example, with mTitleScrollMax at 100 px, a scroll of 25
     * gives alpha 0.25, any negative value gives 0, and 100 or more gives 1.
     */
    private void updateTitleAlpha(int deltaY) {
        if (deltaY < 0) {
            lytTitle.setAlpha(0f);
        } else if(deltaY<mTitleScrollMax){
            lytTitle.setAlpha(deltaY*1f/mTitleScrollMax);
        }else{
            lytTitle.setAlpha(1f);
        }

    }

    private void showUnfollowDialog(final UserModel user) {
        UserModel current = UserManager.instance.getCurrentUser();
        // Does nothing for a null row or when no user is signed in, since the analytics below need
        // both ids.
        if(user == null || current == null) {
            return;
        }

        if(user.isFollowed){
            // The view is inflated with no parent, and the AlertDialog supplies its container.
            View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_profile_unfollow, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(dialogView);
            ImageView avatarView = (ImageView) dialogView.findViewById(R.id.avatar);
            TextView textName = (TextView) dialogView.findViewById(R.id.text_unfollow_name);
            // The stage name is put into an HTML format string, so markup in the resource is
            // rendered.
            textName.setText(Html.fromHtml(String.format(getString(R.string.dialog_unfollow_name_format), user.stageName)));
            GlideSdk.getRequestManager(getApplicationContext())
                    .load(user.avatar)
                    .transform(new CircleCrop())
                    .dontAnimate()
                    .into(avatarView);
            // The dialog is passed to both handlers so each can dismiss it.
            dialogView.findViewById(R.id.btn_unfollow).setOnClickListener(view -> onUnfollowConfirmed(alertDialog, user, current, view));
            dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> onUnfollowCancelled(alertDialog, v));
            alertDialog.show();
        }else{
            // Follow path: the request runs in the background while the row is flipped
            // immediately; FollowResponseCallback only reports errors with a toast and a log.
            FollowResponseCallback followResponseCallback = new FollowResponseCallback(true);
            UserManager.instance.followUser("discover_top_stars", user.userID)
                    .subscribe(followResponseCallback);
            // user.isFollowed is false on this branch, so this marks the row as followed.
            adapter.updateFollowStatus(!user.isFollowed, user);
            followChanged = true;
            // The click is logged with result "success" at tap time, before the server answers.
            Map<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("result", "success");
            analyticsMap.put("user_id", current.userID);
            analyticsMap.put("target_id", user.userID);
            EventLogger.getInstance().logClick(
                    getPageName(),
                    "follow",
                    getPageName(),
                    analyticsMap
            );
        }
    }

    /**
     * The request and the row update run only while the activity is not finishing; the unfollow
     * click is logged in either case.
     */
    private void onUnfollowConfirmed(AlertDialog alertDialog, final UserModel user, UserModel current, View v) {
        if(!ActivityUtils.isFinishing(this)) {
            alertDialog.dismiss();
            FollowCallback followCallback = new FollowCallback(false);
            UserManager.instance.unfollowUser(TAG, user.userID).subscribe(followCallback);
            if(adapter != null){
                // user.isFollowed is true when this dialog is shown, so this marks the row as
                // unfollowed.
                adapter.updateFollowStatus(!user.isFollowed, user);
                followChanged = true;
            }
        }
        Map<String, Object> analyticsMap = new HashMap<>();
        analyticsMap.put("result", "success");
        analyticsMap.put("user_id", current.userID);
        analyticsMap.put("target_id", user.userID);
        EventLogger.getInstance().logClick(
                getPageName(),
                "unfollow",
                getPageName(),
                analyticsMap
        );
    }

    private void onUnfollowCancelled(AlertDialog alertDialog, View v) {
        if(!ActivityUtils.isFinishing(this)) {
            alertDialog.dismiss();
        }
    }

    /**
     * Shared click handler for the four views wired in the view binding.
     */
    @OnClick({R.id.period_tv, R.id.ll_nodata_refresh, R.id.chart_reason_iv,R.id.back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.period_tv:
                // Request code 1 is the one onActivityResult checks to receive the chosen country.
                LocationActivity.start(this, 1);
                break;
            case R.id.ll_nodata_refresh:
                presenter.start4();
                break;
            case R.id.chart_reason_iv:
                presenter.showRegionEmpty();
                EventLogger.getInstance().logClick(getPageName(), "prompt", getPageName(), null);
                break;
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The presenter is destroyed on every stop, not only when the activity is destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.destroy();
        }
        if(this.followChanged) {
            // Carries an empty string and is sent only when this screen changed a follow state.
            CacheManager.getInstance().emit(new DiscoverTag(""));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the country picker is handled, and its intent is expected
        // to carry a CountryBean under "data".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onCountryChanged((CountryBean) data.getParcelableExtra("data"));
        }
    }

    private void onCountryChanged(CountryBean country) {
        if (country != null) {
            // The choice is saved, shown in periodTv, passed to the presenter as a code, and
            // emitted so other listeners see the new country.
            countryCache.saveChartCountry(country);
            periodTv.setText(country.name);
            presenter.showRegionError(country.code);
            eventBus.emit(country);
            Map<String, Object> analyticsMap = new HashMap<>();
            analyticsMap.put("location", CommonUtils.getDeviceUuid().toUpperCase());
            // "originally" still holds the previous location because location is overwritten only
            // after logging. For example, moving from "US" to "FR" logs originally "US" and
            // replace "FR".
            analyticsMap.put("originally", this.location);
            analyticsMap.put("replace", country.code);
            EventLogger.getInstance().logClick(
                    getPageName(),
                    "country",
                    getPageName(),
                    analyticsMap
            );
            this.location = country.code;
        }
    }


    @Override
    public void setRegionName(String name) {
        this.titleTv.setText(name);
    }

    @Override
    public void setRegionPair(String name, String description) {
        // The dialog is skipped if either text is empty or the activity is no longer active.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(description)) {
            AlertDialog dialog = DialogUtilsKt.createMessageDialog(this, name, description, ResourceUtils.getString3(R.string.OK), (dialog1, which) -> {
                dialog1.dismiss();
            });
            if (dialog != null && ActivityUtils.isActive(this)) {
                dialog.show();
            }
        }
    }

    @Override
    public void refreshRegions() {
        // Leaves the error state and triggers the list's own refresh.
        lytError.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.refresh();
    }

    @Override
    public void loadMoreRegions() {
        // Stops both the refresh and load-more indicators; setRegionLoading does the same whatever
        // flag it receives.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void setRegionLoading(boolean loading) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void showRegions(List users) {
        recyclerView.setVisibility(View.VISIBLE);
        // The raw list is handed straight to the adapter, which defines the element type.
        adapter.setModels(users);
    }

    @Override
    public void selectRegion(int position, String selectedId) {
        // Both this method and resetRegions swap the list out for the error or no-data layout,
        // whose refresh button calls start4.
        lytError.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void resetRegions() {
        lytError.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void loadRegions() {

    }

    @Override
    public void saveRegion(RegionsBean users) {

    }

    /**
     * Observer for unfollow requests: success does nothing here, and an API error shows the server
     * message or a generic failure toast.
     */
    private class FollowCallback extends ApiObserver<EmptyResponse> {

        boolean isFollow;

        public FollowCallback(boolean isFollow) {
            this.isFollow = isFollow;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void showError(int code, String message) {
            ToastUtils.show(StringUtils.isEmpty(message) ? ResourceUtils.getString3(R.string.follow_fail) : message);
            LogUtils.error(UserChartActivity.this.TAG, "Follow/Unfollow onApiError: " + code + message);
        }

        @Override
        public void onSuccess(EmptyResponse result) {
            onFollowSuccess(result);
        }

        public void onFollowSuccess(EmptyResponse t) {}

        @Override
        public void onDestroy2() {
            LogUtils.error(UserChartActivity.this.TAG, "Follow/Unfollow onNetError");
        }
    }

    /**
     * Observer for follow requests, handled the same way as FollowCallback but with a
     * FollowResponseBean body.
     */
    private class FollowResponseCallback extends ApiObserver<FollowResponseBean> {

        boolean isFollow;

        public FollowResponseCallback(boolean isFollow) {
            this.isFollow = isFollow;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void showError(int code, String message) {
            ToastUtils.show(StringUtils.isEmpty(message) ? ResourceUtils.getString3(R.string.follow_fail) : message);
            LogUtils.error(UserChartActivity.this.TAG, "Follow/Unfollow onApiError: " + code + message);
        }

        @Override
        public void onSuccess(FollowResponseBean result) {
            onFollowSuccess(result);
        }

        public void onFollowSuccess(FollowResponseBean t) {}

        @Override
        public void onDestroy2() {
            LogUtils.error(UserChartActivity.this.TAG, "Follow/Unfollow onNetError");
        }
    }

}
