/*
 * Runs the discover screen: a TypeRecyclerView fed by a MultiTypeAdapter that maps each section
 * data class to its binder, with the fragment passed to the binders as their listener. Setup is
 * split: onCreate builds the adapter, opens the event-bus subscriptions, reads the arguments and
 * creates the DiscoverPresenter, and onViewCreated binds the views and attaches the adapter. The
 * presenter is called with currentCountry on reload clicks, visibility changes and region or tag
 * events. The ContentPresenter methods switch between the loading, error and list layouts. Taps on
 * single items come through onItemEvent and taps on whole sections through onItemClick, and both
 * route to deep links, the player, profile pages or chart pages while logging under the page name
 * "discover".
 */
package com.lorrenia.quasato.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.Frames;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.discover.bean.HashItemBean;
import com.lorrenia.quasato.discover.bean.PictureItemBean;
import com.lorrenia.quasato.discover.binder.ChartBinder;
import com.lorrenia.quasato.discover.binder.CollabChartBinder;
import com.lorrenia.quasato.discover.binder.FriendChartBinder;
import com.lorrenia.quasato.discover.binder.HashtagChartBinder;
import com.lorrenia.quasato.discover.binder.WorkChartBinder2;
import com.lorrenia.quasato.discover.binder.ShareRecordingChartBinder;
import com.lorrenia.quasato.discover.binder.StarRankingChartBinder;
import com.lorrenia.quasato.discover.binder.TrendChartBinder;
import com.lorrenia.quasato.discover.binder.UserChartBinder;
import com.lorrenia.quasato.discover.binder.WealthRankingChartBinder;
import com.lorrenia.quasato.discover.binder.WorkChartBinder;
import com.lorrenia.quasato.discover.contract.ContentContract;
import com.lorrenia.quasato.discover.presenter.DiscoverPresenter;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.HashItemParcel;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.discover.recordings.RecordingList;
import com.lorrenia.quasato.discover.recordings.RecordingsCard;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.discover.recordings.RecordingsParcel;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.discover.recordings.UserDetail;
import com.lorrenia.quasato.discover.recordings.UserEntry;
import com.lorrenia.quasato.discover.recordings.UserParcel;
import com.lorrenia.quasato.discover.model.StringPair;
import com.lorrenia.quasato.discover.model.DiscoverTag;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.LabelBean;
import com.lorrenia.quasato.general.binder.BannerBinder;
import com.lorrenia.quasato.general.binder.BaseBinder;
import com.lorrenia.quasato.general.binder.LabelBinder;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.BaseListEntity;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Discover page
 */
public class DiscoverFragment extends Frames
        implements View.OnClickListener, LogRecordSource, ChartBinder.ChartClickListener,
        ContentContract.ContentPresenter, BaseBinder.ItemEventListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static String showTitleArgKey = "ARGUMENTS_KEY_SHOWTITLE";
    public static String showBackArgKey = "ARGUMENTS_KEY_SHOWBACK";

    /**
     * Filled by ButterKnife in onViewCreated through DiscoverFragment_ViewBinding and set to null
     * again by its unbind, so these views are null before binding and after unbinding; the
     * content-state methods below null-check them for that reason.
     */
    @BindView(R.id.iv_discover_finish)
    protected ImageButton ivDiscoverFinish;

    @BindView(R.id.imb_search)
    protected ImageButton mImbSearch;
    @BindView(R.id.lyt_error)
    protected View mLytError;
    @BindView(R.id.lyt_loading)
    protected View mLytLoading;
    @BindView(R.id.ll_nodata_refresh)
    protected View mLytReload;
    @BindView(R.id.rcc_list)
    protected TypeRecyclerView mRccList;

    /**
     * Read in subscribeEvents, which onCreate calls right after the inject call, so it must be
     * non-null by then.
     */
    protected CacheManager rxBus;
    /**
     * Holds only the CountryBean subscription; the StringPair and DiscoverTag subscriptions go
     * through addDisposable, and disposeSubscription disposes only this one.
     */
    protected Disposable disposable;

    /**
     * Assigned once in onCreate as a DiscoverPresenter; null before that, which is why onStop and
     * the CountryBean handler check it.
     */
    protected ContentContract.ContentView presenter;

    /**
     * Returns the same object that getPresenter exposes.
     */
    @Override
    public PresenterOwner getPresenterOwner() {
        return getPresenter();
    }

    /**
     * Casts to ContentContract.ContentView, so any other type throws ClassCastException; the
     * presenter field itself is assigned only in onCreate.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((ContentContract.ContentView) presenter);
    }

    protected MultiTypeAdapter adapter;

    /**
     * Updated only by onRegionChanged from a StringPair value, and passed to the presenter on
     * reload, on becoming visible and on tag changes.
     */
    private String currentCountry = "";

    /**
     * Both default to true, so a fragment created without arguments shows the title bar and the
     * back button.
     */
    private boolean showTitle = true;
    private boolean showBack = true;

    /**
     * Example: newInstance(true, false) keeps the title bar VISIBLE and makes the back button
     * INVISIBLE in onViewCreated.
     */
    public static DiscoverFragment newInstance(boolean showTitle, boolean showGoBack) {
        DiscoverFragment f = new DiscoverFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(showTitleArgKey, showTitle);
        bundle.putBoolean(showBackArgKey, showGoBack);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Equals getPage(), "discover", which then prefixes chart request sources such as
     * "discover:chart_…".
     */
    @Override
    public String getLogSource() {
        return getPage();
    }

    public ContentContract.ContentView getPresenter() {
        return presenter;
    }

    /**
     * The adapter is built only when the fragment is attached to an activity; otherwise it stays
     * null and onViewCreated hands null to setAdapter. Subscriptions open before the presenter is
     * assigned, and the arguments are read after subscribing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuasaToApplication.getAppComponent().inject(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Each registered data class is one kind of row showContent can render; a cell of an
            // unregistered class has no binder. All binders except LabelBinder receive the
            // fragment twice.
            adapter = new MultiTypeAdapter();
            adapter.register(BannerList.class, new BannerBinder(activity, this, this));
            adapter.register(LabelGroupList.class, new LabelBinder(activity, this));
            adapter.register(HashItemParcel.class, new HashtagChartBinder(activity, this, this));
            adapter.register(RecordingList.class, new WorkChartBinder(activity, this, this));
            adapter.register(RecordingsParcel.class, new CollabChartBinder(activity, this, this));
            adapter.register(RecordingsEntry.class, new WorkChartBinder2(activity, this, this));
            adapter.register(RecordingsCard.class, new ShareRecordingChartBinder(activity, this, this));
            adapter.register(UserDetail.class, new UserChartBinder(activity, this, this));
            adapter.register(UserParcel.class, new FriendChartBinder(activity, this, this));
            adapter.register(UserCard.class, new StarRankingChartBinder(activity, this, this));
            adapter.register(UserEntry.class, new WealthRankingChartBinder(activity, this, this));
            adapter.register(PictureItemParcel.class, new TrendChartBinder(activity, this, this));
        }

        subscribeEvents();
        // Missing keys fall back to true, matching the field defaults.
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean(showTitleArgKey, true);
            showBack = getArguments().getBoolean(showBackArgKey, true);
        }
        presenter = new DiscoverPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_discover, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the lines below, since every view field is null until bound.
        ButterKnife.bind(this, view);
        ivDiscoverFinish.setOnClickListener(this);
        mImbSearch.setOnClickListener(this);
        mLytReload.setOnClickListener(this);
        // Pull-to-refresh and load-more are switched off and the footer is hidden, so the list
        // only changes through showContent; onRefresh would re-request with currentCountry, and
        // onLoadMore does nothing.
        mRccList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRccList.setAdapter(adapter);
        mRccList.setPullRefreshEnabled(false);
        mRccList.setLoadingMoreEnabled(false);
        mRccList.hideFooter();
        mRccList.setLoadingListener(new TypeRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getPresenter().showToast(currentCountry);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The title bar is removed from the layout with GONE, but the back button uses INVISIBLE,
        // so it keeps its space.
        if (showTitle) {
            view.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layout_title).setVisibility(View.GONE);
        }

        if (showBack) {
            ivDiscoverFinish.setVisibility(View.VISIBLE);
        } else {
            ivDiscoverFinish.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Calls destroy on the presenter on every stop, not only on final teardown; the null check
     * covers a stop before onCreate assigned it.
     */
    @Override
    public void onStop() {
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
        super.onStop();
    }

    /**
     * Only the CountryBean subscription is disposed here; disposable was set in onCreate, so it is
     * non-null at this point.
     */
    @Override
    public void onDestroy() {
        disposeSubscription();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * No null check: relies on onCreate having assigned the presenter. Visible re-requests content
     * for currentCountry and logs a page view; hidden calls start4.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            getPresenter().showErrorMessage(currentCountry);
            logPageShow();
        } else {
            getPresenter().start4();
        }
    }

    /**
     * Logs a page view when the fragment is shown again, separately from onVisibilityChanged, so
     * one reappearance can log through both paths.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            logPageShow();
        }
    }

    /**
     * Search opens SearchActivity with source code 11, reload asks the presenter again for
     * currentCountry, and the back button finishes the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_search: {
                SearchActivity.startFromSource(getContext(), 11);
            }
            break;
            case R.id.ll_nodata_refresh: {
                getPresenter().showErrorMessage(currentCountry);
            }
            break;
            case R.id.iv_discover_finish: {
                getActivity().finish();
            }
            break;

            default:
                break;

        }
    }

    /**
     * Dispatches on exact binder class identity (==), so a subclass of a listed binder matches no
     * branch. dataList holds the tapped section's elements and position indexes into it.
     */
    @Override
    public <T extends BaseBinder> void onItemEvent(Class<T> binderClass, List dataList, int position, Object... args) {
        // Logs a page view named "discover:banner" with the banner id as events_id and its
        // position as index.
        if (binderClass == BannerBinder.class) {
            BannerBean bean = (BannerBean) dataList.get(position);
            openBanner(bean);
            Map<String, Object> map = new HashMap<>();
            map.put("events_id", bean.id);
            map.put("index", position);
            EventLogger.getInstance().logPageView("discover:banner", null, null, map);
        } else if (binderClass == LabelBinder.class) {
            LabelBean labelBean = (LabelBean) dataList.get(position);
            openLabel(labelBean);
        } else if (binderClass == HashtagChartBinder.class) {
            HashItemBean hashItem = (HashItemBean) dataList.get(position);
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), hashItem.url);
        } else if (binderClass == WorkChartBinder.class) {
            String manualSource = "~";
            if (args.length > 0 && args[0] instanceof RecordingList) {
                manualSource = ((RecordingList) args[0])
                        .chartId;
            }
            String requestSource = getLogSource() + ":chart_" + manualSource;
            PlayerFacade.playList(dataList, position, PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), requestSource, position)), requestSource);
        } else if (binderClass == WorkChartBinder2.class) {
            String manualSource = "~";
            if (args.length > 0 && args[0] instanceof RecordingsEntry) {
                manualSource = ((RecordingsEntry) args[0])
                        .chartId;
            }
            String requestSource = getLogSource() + ":chart_" + manualSource;
            PlayerFacade.playList(dataList, position, PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), requestSource, position)), requestSource);
        } else if (binderClass == ShareRecordingChartBinder.class) {
            String manualSource = "~";
            if (args.length > 0 && args[0] instanceof RecordingsEntry) {
                manualSource = ((RecordingsEntry) args[0])
                        .chartId;
            }
            String requestSource = getLogSource() + ":chart_" + manualSource;
            PlayerFacade.playList(dataList, position, PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), requestSource, position)), requestSource);
        } else if (binderClass == CollabChartBinder.class) {
            String manualSource = "~";
            if (args.length > 0 && args[0] instanceof RecordingsParcel) {
                manualSource = ((RecordingsParcel) args[0])
                        .chartId;
            }
            String requestSource = getLogSource() + ":chart_" + manualSource;
            PlayerFacade.playList(dataList, position, PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), requestSource, position)), requestSource);
        } else if (binderClass == UserChartBinder.class) {
            UserModel model = (UserModel) dataList.get(position);
            LogRecordBean recordBean = new LogRecordBean(getPage(), getLogSource(), 0);
            ActivityJumpUtil.openProfile(getActivity(), model.userID, recordBean);
        } else if (binderClass == FriendChartBinder.class) {
            // A position equal to or past the list size is the invite tile after the last friend.
            // With 5 friends, position 5 opens the find-friend link when an activity is attached
            // and logs an "invite" click with number 5.
            if (position < dataList.size()) {
                UserModel model = (UserModel) dataList.get(position);
                LogRecordBean recordBean = new LogRecordBean(getPage(), getLogSource(), 0);
                ActivityJumpUtil.openProfile(getActivity(), model.userID, recordBean);
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(activity, SmLinks.findFriend());
                }
                Map<String, Object> params = new HashMap<>();
                params.put("number", dataList.size());
                EventLogger.getInstance().logClick(getPage(), "invite", getLogSource(), params);
            }
        } else if (binderClass == StarRankingChartBinder.class) {
            UserModel model = (UserModel) dataList.get(position);
            LogRecordBean recordBean = new LogRecordBean(getPage(), getLogSource(), 0);
            ActivityJumpUtil.openProfile(getActivity(), model.userID, recordBean);
        } else if (binderClass == WealthRankingChartBinder.class) {
            UserModel model = (UserModel) dataList.get(position);
            LogRecordBean recordBean = new LogRecordBean(getPage(), getLogSource(), 0);
            ActivityJumpUtil.openProfile(getActivity(), model.userID, recordBean);
        } else if ((binderClass == TrendChartBinder.class) && dataList != null && dataList.size() > position) {
            PictureItemBean trend = (PictureItemBean) dataList.get(position);
            FragmentActivity activity = getActivity();
            String imageid = trend.image.id;
            if (activity != null && !TextUtils.isEmpty(imageid)) {
                PictureDetailActivity.start(activity, imageid);
            }
        }
    }

    /**
     * Handles taps on a whole section and chooses the target by the bean's runtime type, checked
     * in this order. The star and wealth ranking pages get the current user id and 1 instead of
     * recordBean.
     */
    @Override
    public void onItemClick(DiscoverItemBase bean) {
        LogRecordBean recordBean = new LogRecordBean(getPage(), getLogSource(), 0);
        if (bean instanceof HashItemParcel) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), bean.url);
        } else if (bean instanceof RecordingList) {
            ActivityJumpUtil.openWorkChartType3(getActivity(), (RecordingList) bean, recordBean);
        } else if (bean instanceof RecordingsEntry) {
            ActivityJumpUtil.openWorkChartType1(getActivity(), (RecordingsEntry) bean, recordBean);
        } else if (bean instanceof RecordingsCard) {
            ActivityJumpUtil.openWorkChartType2(getActivity(), (RecordingsCard) bean, recordBean);
        } else if (bean instanceof RecordingsParcel) {
            ActivityJumpUtil.openCollabChart(getActivity(), (RecordingsParcel) bean, recordBean);
        } else if (bean instanceof UserDetail) {
            ActivityJumpUtil.openUserChart(getActivity(), (UserDetail) bean, recordBean);
        } else if (bean instanceof UserCard) {
            ActivityJumpUtil.openStarRankPage(getActivity(), UserManager.instance.getCurrentUserId(), (UserCard) bean, 1);
        } else if (bean instanceof UserEntry) {
            ActivityJumpUtil.openWealthRankPage(getActivity(), UserManager.instance.getCurrentUserId(), (UserEntry) bean, 1);
        } else if (bean instanceof UserParcel) {
            ActivityJumpUtil.openFriendChart(getActivity(), (UserParcel) bean, recordBean);
        } else if (bean instanceof PictureItemParcel) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ActivityJumpUtil.openPictureChart(activity, (PictureItemParcel) bean, recordBean);
            }
        }
    }

    public void attachPresenter(ContentContract.ContentView presenter) {
    }

    /**
     * Loading state: spinner shown, error hidden, list INVISIBLE so it keeps its layout size.
     */
    @Override
    public void loadContent() {
        if (mLytError != null) {
            mLytError.setVisibility(View.GONE);
        }
        if (mLytLoading != null) {
            mLytLoading.setVisibility(View.VISIBLE);
        }
        if (mRccList != null) {
            mRccList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both the spinner and the error layout while the list stays INVISIBLE.
     */
    @Override
    public void refreshContent() {
        if (mLytError != null) {
            mLytError.setVisibility(View.GONE);
        }
        if (mLytLoading != null) {
            mLytLoading.setVisibility(View.GONE);
        }
        if (mRccList != null) {
            mRccList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always stops the refresh indicator, and passes noMoreData through to finishLoadMore.
     */
    @Override
    public void setRefreshing(boolean noMoreData) {
        if (mRccList != null) {
            mRccList.setRefreshing(false);
            mRccList.finishLoadMore(noMoreData);
        }
    }

    /**
     * Shows the error layout, hides the spinner and keeps the list INVISIBLE.
     */
    @Override
    public void loadMoreContent() {
        if (mLytError != null) {
            mLytError.setVisibility(View.VISIBLE);
        }
        if (mLytLoading != null) {
            mLytLoading.setVisibility(View.GONE);
        }
        if (mRccList != null) {
            mRccList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the whole item list and redraws every row; adapter is only non-null if onCreate ran
     * with an attached activity.
     */
    @Override
    public void showContent(List<BaseListEntity> cells) {
        if (mLytError != null) {
            mLytError.setVisibility(View.GONE);
        }
        if (mLytLoading != null) {
            mLytLoading.setVisibility(View.GONE);
        }
        if (mRccList != null) {
            mRccList.setVisibility(View.VISIBLE);
        }
        adapter.setItems(cells);
        adapter.notifyDataSetChanged();
    }

    /**
     * WebViewActivity.activityId is a static field and is set before the link opens, so it already
     * holds this banner's value for any WebViewActivity the link starts.
     */
    private void openBanner(BannerBean bannerBean) {
        String url = bannerBean.url;
        WebViewActivity.activityId = bannerBean.activityId;
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), url);
    }

    /**
     * Opens the label link, then logs a "label" click with the URL as its only parameter.
     */
    private void openLabel(LabelBean label) {
        String url = label.url;
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getActivity(), url);
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        EventLogger.getInstance().logClick(getPage(), "label", getLogSource(), params);
    }

    /**
     * The CountryBean stream has no observeOn, so its handler runs on whatever thread rxBus emits
     * on. The StringPair and DiscoverTag streams from CacheManager.getInstance() are delivered on
     * the main thread and handed to addDisposable.
     */
    private void subscribeEvents() {
        disposable = rxBus.observe(CountryBean.class)
                .subscribe(new Consumer<CountryBean>() {
                    @Override
                    public void accept(
                            CountryBean countryBean) throws Exception {
                        onCountryChanged(countryBean);
                    }

                    // Only tells the presenter to hide content loading; currentCountry is not
                    // changed by this event.
                    public void onCountryChanged(CountryBean ev) {
                        if (getPresenter() != null) {
                            getPresenter().hideContentLoading();
                        }
                    }
                });

        addDisposable(CacheManager.getInstance().observe(StringPair.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StringPair>() {
                    @Override
                    public void accept(StringPair stringPair) throws Exception {
                        onRegionChanged(stringPair);
                    }
                }));

        addDisposable(CacheManager.getInstance().observe(DiscoverTag.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscoverTag>() {
                    @Override
                    public void accept(DiscoverTag tag) throws Exception {
                        onTagChanged(tag);
                    }
                }));
    }

    /**
     * Stores the new region before re-requesting, so later reloads, visibility changes and tag
     * events use it.
     */
    private void onRegionChanged(StringPair stringPair) throws Exception {
        currentCountry = stringPair.getValue();
        presenter.showToast(stringPair.getValue());
    }

    /**
     * A tag change keeps the current region and re-requests with it.
     */
    private void onTagChanged(DiscoverTag tag) throws Exception {
        presenter.showToast(currentCountry);
    }

    /**
     * The isDisposed check makes a repeated call harmless.
     */
    private void disposeSubscription() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void logPageShow() {
        EventLogger.getInstance().logPageView(getPage(), null, null, null);
    }

    /**
     * Used as the page name in every log call and LogRecordBean here, and through getLogSource as
     * the request-source prefix.
     */
    @Override
    public String getPage() {
        return "discover";
    }

    @Override
    public String getSourceName() {
        return "discover";
    }
}
