/*
 * Loads the sectioned discover feed for the chart country saved in preferences, or for the device
 * uuid when none is saved, and passes the mapped sections to the view. The request goes through a
 * cache-or-network transformer, a filter, a list mapper and a write-through cache transformer
 * before the observer stores the sections. Each success schedules a delayed message to
 * DiscoverHandler, which reads the stored sections five seconds later and may log an invite event.
 * On an error, the last stored sections are shown again if any exist.
 */
package com.lorrenia.quasato.discover.presenter;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.discover.bean.CountryBean;
import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.discover.contract.ContentContract;
import com.lorrenia.quasato.discover.mapper.DiscoverBeanFilter;
import com.lorrenia.quasato.discover.mapper.DiscoverListMapper;
import com.lorrenia.quasato.discover.recordings.UserParcel;
import com.lorrenia.quasato.general.entity.BaseListEntity;
import com.lorrenia.quasato.general.jump.WeakHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverPresenter implements ContentContract.ContentView {

    protected ContentContract.ContentPresenter view;
    protected ApiClient api;
    protected io.reactivex.disposables.CompositeDisposable disposables;
    protected AppPreferences appConfig;

    /**
     * Receives the delayed message sent after each success; the presenter is passed to onMessage
     * through WeakHandler, and onMessage checks it for null before use.
     */
    protected Handler handler = new DiscoverHandler(this);
    protected List<BaseListEntity> sections;
    private final String tag = getClass().getSimpleName();

    public DiscoverPresenter(ContentContract.ContentPresenter v) {
        this.view = v;
        this.appConfig = QuasaToApplication.getAppComponent().getCommonUtils();
        this.api = QuasaToApplication.getAppComponent().getApiService();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void hideContentLoading() {
        // With sections null, the next error goes to loadMoreContent and a pending handler message
        // returns without logging.
        sections = null;
    }

    /**
     * Starts a reload: view.refreshContent runs first, then the request is sent with s as its
     * originalCode argument.
     */
    @Override
    public void showToast(String s) {
        view.refreshContent();
        loadWithCountry(s);
    }

    private void loadWithCountry(String s) {
        CountryBean bean = appConfig.getChartCountry();
        // When no chart country is saved, the device uuid is sent in place of a country code.
        fetchDiscover(bean != null ? bean.code : CommonUtils.getDeviceUuid(),
                new TypeToken<List<DiscoverBean>>() {
                }.getType(),
                s);
    }

    @Override
    public void start4() {

    }

    @Override
    public void showError() {
        updateView();
    }

    /**
     * With no stored sections the view gets loadMoreContent; otherwise the last successful
     * sections are shown again, so a failed refresh keeps the old content on screen.
     */
    private void updateView() {
        if (sections == null || sections.isEmpty()) {
            view.loadMoreContent();
        } else {
            view.showContent(sections);
        }
    }

    @Override
    public void showErrorMessage(String s) {
        // Same reload as showToast, except view.loadContent runs first instead of refreshContent.
        view.loadContent();
        loadWithCountry(s);
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    /**
     * code selects the country, type and the key "DiscoverPresenter" are given to the cache
     * transformer, and originalCode is passed on to getDiscover.
     */
    private void fetchDiscover(String code, Type type, String originalCode) {
        ApiObserver<List<BaseListEntity>> apiObserver = api.getDiscover(code, originalCode)
                .compose(RxCache.loadCacheOrNetworkTransformer("DiscoverPresenter", type))
                .map(new DiscoverBeanFilter())
                .map(new DiscoverListMapper())
                .compose(RxCache.<List<BaseListEntity>>getWriteThroughTransformer())
                .subscribeWith(new ApiObserver<List<BaseListEntity>>() {
                    @Override
                    public void onSuccess(List<BaseListEntity> result) {
                        sections = result;
                        view.showContent(sections);
                        // 触发消息队列
                        handler.removeMessages(1);
                        // Removing any pending message 1 first means repeated successes within 5
                        // seconds lead to one check, 5 seconds after the last success.
                        handler.sendEmptyMessageDelayed(1, 5_000L);
                    }

                    @Override
                    public void onFinish() {
                        // The refresh indicator is turned off here, whatever the result was.
                        view.setRefreshing(false);
                        LogUtils.error(tag, "onFinish");
                    }

                    @Override
                    public void showError(int code, String s) {
                        updateView();
                        LogUtils.error(tag, code + ", " + s);
                    }

                    @Override
                    public void onDestroy2() {
                        updateView();
                        LogUtils.error(tag, "onNetError");
                    }
                });
        disposables.add(apiObserver.getDisposable());

    }

    private static class DiscoverHandler extends WeakHandler<DiscoverPresenter> {

        DiscoverHandler(DiscoverPresenter ref) {
            super(ref);
        }

        @Override
        protected void onMessage(Message msg, DiscoverPresenter ref) {
            // 第一个邀请好友区块人数不足 10 时上报
            switch (msg.what) {
                case 1:
                    // Returns early when the presenter or its sections are gone, for example after
                    // hideContentLoading has set sections to null.
                    if (ref == null || ref.sections == null || ref.sections.size() <= 0) {
                        return;
                    }
                    // Only the first UserParcel section is checked, because the loop returns after
                    // it whether or not an event was logged: a list of 7 users logs number = 7,
                    // and a list of 12 logs nothing.
                    for (BaseListEntity e : ref.sections) {
                        if (e instanceof UserParcel) {
                            if (e.list != null && e.list.size() < 10) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("number", e.list.size());
                                EventLogger.getInstance().logEvent("discover", "invite", "discover", map);
                            }
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
