/*
 * Loads a cursor-paged list of banners and passes it to the object held in view. hideLoading
 * fetches the first page and replaces the stored list, picking the endpoint from the view's source
 * string. showEmpty appends the next page using the cursor kept from the last response. start4
 * starts the first load only while no banners are stored. Each request's observer disposable is
 * added to one CompositeDisposable that destroy clears.
 */
package com.lorrenia.quasato.discover.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.discover.bean.ContestBean;
import com.lorrenia.quasato.discover.contract.BannerContract;
import com.lorrenia.quasato.general.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class ContestPresenter implements BannerContract.BannerView2 {

    private BannerContract.BannerPresenter view;
    private ApiClient api;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private List<BannerBean> banners;
    /**
     * Cursor from the last response; when it is null or empty, showEmpty sends no request and only
     * sets the loading flag to false.
     */
    private String nextCursor;
    private final String tag = getClass().getSimpleName();

    public ContestPresenter(BannerContract.BannerPresenter v) {
        this.view = v;
        this.api = QuasaToApplication.getAppComponent().getApiService();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void showEmpty() {
        // 没有更多
        if (TextUtils.isEmpty(nextCursor)) {
            view.setLoading(false);
        } else {
            ApiObserver<ContestBean> observer = new ApiObserver<ContestBean>() {
                @Override
                public void onSuccess(ContestBean entry) {
                    // The cursor is replaced before appending, so the next showEmpty call asks for
                    // the page after this one.
                    nextCursor = entry.next;
                    // banners can still be null here, for instance when the first page's items
                    // field was null.
                    if (banners == null) {
                        banners = new ArrayList<>();
                    }
                    if (entry.items != null) {
                        banners.addAll(entry.items);
                    }
                    view.showBanners(banners);
                }

                @Override
                public void onDestroy2() {
                    showEmptyState();
                    LogUtils.warn("loadMoreData onNetError");
                }

                @Override
                public void onFinish() {
                    // The loading flag follows the cursor: next = "abc" gives true, and next =
                    // null or "" gives false.
                    view.setLoading(!TextUtils.isEmpty(nextCursor));
                    LogUtils.warn("loadMoreData onFinish");
                }

                @Override
                public void showError(int code, String s) {
                    showEmptyState();
                    LogUtils.warn("loadMoreData onApiError code:" + code + " message:" + s);
                }
            };
            api.loadContestByName(nextCursor, observer);
            disposables.add(observer.getDisposable());
        }
    }

    /**
     * Failures switch to refreshBanners only when nothing is held, so banners that were already
     * loaded stay visible after a failed page load.
     */
    private void showEmptyState() {
        if (banners == null || banners.isEmpty()) {
            view.refreshBanners();
        }
    }

    @Override
    public void start4() {
        if (banners == null || banners.isEmpty()) {
            hideLoading();
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    @Override
    public void hideLoading() {
        view.loadBanners();
        ApiObserver<ContestBean> observer = new ApiObserver<ContestBean>() {
            @Override
            public void onSuccess(ContestBean entry) {
                nextCursor = entry.next;
                // Unlike showEmpty, this replaces the stored list instead of appending to it, so a
                // reload starts again from the first page.
                banners = entry.items;
                view.showBanners(banners);
            }

            @Override
            public void onDestroy2() {
                showEmptyState();
                LogUtils.error(tag, "onReloadData onNetError");
            }

            @Override
            public void onFinish() {
                view.setLoading(!TextUtils.isEmpty(nextCursor));
                LogUtils.warn(tag, "onReloadData onFinish");
            }

            @Override
            public void showError(int code, String s) {
                showEmptyState();
                LogUtils.error(tag, "onReloadData onApiError code:" + code + " message:" + s);
            }
        };

        // Throws if getSource2() returns null; the "discover" source uses a different endpoint from
        // all other sources.
        if (view.getSource2().equals("discover")) {

            api.loadContest(observer);
        } else {
            // Every source other than "discover" goes to the id-based endpoint with the fixed
            // argument 8.
            api.loadContestById(8, observer);
        }
        disposables.add(observer.getDisposable());

    }
}
