/*
 * Drives a paged list of items of type E, built either from a request TextItem or from a page that
 * has already been loaded. reload chooses between loading the first page for the request and
 * extending the given page with its next page, and start4 calls it only once per instance.
 * hideRegionLoading appends further pages using cursor, while loadFirstPage and loadByKeyword
 * clear items and start again. showRegionError reloads only when the request's third field
 * changes. Every request registers with one CompositeDisposable that destroy clears.
 */
package com.lorrenia.quasato.discover.presenter;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.discover.contract.RegionContract;
import com.lorrenia.quasato.discover.mapper.DiscoverItemMapper;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.discover.recordings.TextItem;

import java.util.ArrayList;
import java.util.List;

public class PagedListPresenter<E> implements RegionContract.RegionView {

    private RegionContract.RegionPresenter<E> view;
    private ApiClient api;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Next-page cursor from the last response; an empty value means there are no further pages.
     */
    private String cursor;
    /**
     * The one list handed to view.showRegions in every call here; pages are appended to it, and it
     * is cleared only when a load starts over.
     */
    private List<E> items;
    private TextItem request;
    private DiscoverItemBase<E> pageData;

    private final String tag = getClass().getSimpleName();

    /**
     * Makes start4 load only the first time it runs on this instance.
     */
    private boolean loaded = false;

    public PagedListPresenter(RegionContract.RegionPresenter<E> v, TextItem request) {
        this.items = new ArrayList<>();
        this.api = QuasaToApplication.getAppComponent().getApiService();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.view = v;
        this.request = request;
    }

    public PagedListPresenter(RegionContract.RegionPresenter<E> v, DiscoverItemBase<E> pageData) {
        this.items = new ArrayList<>();
        this.api = QuasaToApplication.getAppComponent().getApiService();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // The given page's items are held before any request, so pageData and its list must not be
        // null here.
        this.items.addAll(pageData.list);
        this.view = v;
        this.pageData = pageData;
    }

    @Override
    public void start4() {
        // 首次加载列表数据
        if (!loaded) {
            reload();
            loaded = true;
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void reload() {
        // request wins when both are set, which is the case after a first-page load or after
        // showRegionError has built one.
        if (request != null) {
            loadFirstPage();
        } else if (pageData != null) {
            loadFromPage();
        }
    }

    @Override
    public void showRegionEmpty() {
        if (pageData != null) {
            view.setRegionPair(pageData.pairKey, pageData.pairValue);
        }
    }

    @Override
    public void hideRegionLoading() {
        // With no cursor there are no more pages, so the loading flag is set and no request is
        // sent.
        if (TextUtils.isEmpty(cursor)) {
            view.setRegionLoading(true);
        } else {
            ApiObserver<DiscoverItemBase<E>> observer = new ApiObserver<DiscoverItemBase<E>>() {
                @Override
                public void onSuccess(DiscoverItemBase<E> pageData) {
                    cursor = pageData.next;
                    if (pageData.list != null) {
                        items.addAll(pageData.list);
                        view.showRegions(items);
                    }
                    // A remaining cursor sets the flag to true, and the last page (next null or
                    // empty) sets it to false.
                    if (!TextUtils.isEmpty(cursor)) {
                        view.setRegionLoading(true);
                    } else {
                        view.setRegionLoading(false);
                    }
                }

                @Override
                public void onFinish() {
                    view.setRegionLoading(true);
                }

                @Override
                public void onDestroy2() {
                    view.setRegionLoading(true);
                }

                @Override
                public void showError(int code, String s) {
                    view.setRegionLoading(true);
                }
            };

            api.loadChartOf(cursor, observer, new DiscoverItemMapper());
            disposables.add(observer.getDisposable());
        }
    }

    public void loadRegions(String name) {
        ApiObserver<RegionsBean> observer = new ApiObserver<RegionsBean>() {
            @Override
            public void onSuccess(RegionsBean bean) {
                view.saveRegion(bean);
            }

            @Override
            public void onFinish() {
                view.loadRegions();
            }

            @Override
            public void showError(int code, String s) {

            }

            @Override
            public void onDestroy2() {

            }
        };
        // Region data goes through the write-through cache transformer; errors are ignored, and
        // view.loadRegions is called from onFinish.
        api.getRegions().compose(RxCache.<RegionsBean>getWriteThroughTransformer()).subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    // 从 request 加载第一页数据
    private void loadFirstPage() {
        ApiObserver<DiscoverItemBase<E>> observer = new ApiObserver<DiscoverItemBase<E>>() {
            @Override
            public void onSuccess(DiscoverItemBase<E> pageData) {
                cursor = pageData.next;
                // 首次加载
                PagedListPresenter.this.pageData = pageData;
                if (pageData.list != null) {
                    items.addAll(pageData.list);
                    view.showRegions(items);
                } else {
                    view.resetRegions();
                }
            }

            @Override
            public void onFinish() {
                view.loadMoreRegions();
            }

            @Override
            public void onDestroy2() {
                view.resetRegions();
            }

            @Override
            public void showError(int code, String s) {
                view.selectRegion(code, s);
            }
        };

        view.refreshRegions();
        // The list is cleared and shown empty before the request, so the old items do not stay on
        // screen while the first page loads.
        items.clear();
        view.showRegions(items);

        // Page 1 is requested using the request's first, third and fourth fields; the second field
        // is not sent.
        api.loadChart(request.getFirst(),
                request.getThird(),
                request.getFourth(),
                1, observer, new DiscoverItemMapper());
        disposables.add(observer.getDisposable());
    }

    public void loadByKeyword(String keyword) {
        ApiObserver<DiscoverItemBase<E>> observer = new ApiObserver<DiscoverItemBase<E>>() {
            @Override
            public void onSuccess(DiscoverItemBase<E> pageData) {
                // Keyword results also set the region name from the response before the items are
                // added.
                view.setRegionName(pageData.name);
                cursor = pageData.next;
                // 首次加载
                PagedListPresenter.this.pageData = pageData;
                if (pageData.list != null) {
                    items.addAll(pageData.list);
                    view.showRegions(items);
                } else {
                    view.resetRegions();
                }
            }
            @Override
            public void onFinish() {
                view.loadMoreRegions();
            }

            @Override
            public void onDestroy2() {
                view.resetRegions();
            }

            @Override
            public void showError(int code, String s) {
                view.selectRegion(code, s);
            }
        };

        view.refreshRegions();
        items.clear();
        view.showRegions(items);

        api.loadRegionsChart(keyword, observer, new DiscoverItemMapper());
        disposables.add(observer.getDisposable());
    }

    @Override
    public void showRegionError(String s) {
        // Reloads only when s differs from the current third field: with third = "a", s = "a" does
        // nothing, while s = "b" sets third to "b" and loads page 1 again.
        if (request == null || !TextUtils.equals(s, request.getThird())) {
            if (request == null) {
                // With no request yet, one is built from the held page's first and name fields,
                // with s as the third; pageData must not be null here.
                request = new TextItem(pageData.first, pageData.name, s, null);
            } else {
                request.setThird(s);
            }
            loadFirstPage();
        }
    }

    private void loadFromPage() {
        ApiObserver<DiscoverItemBase<E>> observer = new ApiObserver<DiscoverItemBase<E>>() {
            @Override
            public void onSuccess(DiscoverItemBase<E> pageData) {
                cursor = pageData.next;
                // items is rebuilt from the held page plus the fetched page instead of being
                // appended to, so calling reload twice does not duplicate the fetched page.
                items.clear();
                items.addAll(PagedListPresenter.this.pageData.list);
                if (pageData.list != null) {
                    items.addAll(pageData.list);
                }
            }

            @Override
            public void onFinish() {
                // The view is updated here instead of in onSuccess, so it shows whatever onSuccess
                // left in items.
                view.showRegions(items);
                view.loadMoreRegions();
            }

            @Override
            public void onDestroy2() {

            }

            @Override
            public void showError(int code, String s) {}
        };

        // The held page is shown at once and then extended only if it has a next cursor.
        view.showRegions(items);
        if (!TextUtils.isEmpty(pageData.next)) {
            // 加载下一页数据
            api.loadChartOf(pageData.next, observer, new DiscoverItemMapper());
            disposables.add(observer.getDisposable());
        } else {
            // With no next cursor, the view gets loadMoreRegions directly, the same call onFinish
            // makes after a request.
            view.loadMoreRegions();
        }
    }
}
