/*
 * Runs the search suggestion screen. start shows a placeholder for page types 18 and 19; for any
 * other page type it resets to the history page and preloads a native ad. search sends the typed
 * text to the instant-search API and turns the response into a list of SearchSuggestBean entries,
 * filtered by pageType. searchByType switches the view to the result page. The ad config is looked
 * up once at construction, loaded ads are cached in CacheManager as NativeAdItem2, and release
 * frees every configured ad unit and that cache entry.
 */
package com.lorrenia.quasato.search.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.AdConfigBean;
import com.lorrenia.quasato.bean.AdItemBean;
import com.lorrenia.quasato.bean.local.SearchSuggestBean;
import com.lorrenia.quasato.event.NativeAdItem2;
import com.lorrenia.quasato.general.bean.SearchOptions;
import com.lorrenia.quasato.injection.DaggerSearchComponent;
import com.lorrenia.quasato.nativead.AdLoadCallback;
import com.lorrenia.quasato.nativead.AdNetwork;
import com.lorrenia.quasato.nativead.AdPage;
import com.lorrenia.quasato.nativead.NativeAd;
import com.lorrenia.quasato.nativead.NativeAdManager;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.presenter.SearchSuggestContract;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestPresenter implements SearchSuggestContract.SearchSuggestPresenter {

    /**
     * The same page key is used to look up the config, to load ads and to release them.
     */
    private static final String adPageKey = AdPage.SEARCH_ALL_PAGE.getKey();
    private SearchSuggestContract.SearchSuggestView view;
    /**
     * Null when no config exists for the page or after release; while it is null, no ads load.
     */
    private AdConfigBean adConfig;

    ApiClient apiService;

    private io.reactivex.disposables.CompositeDisposable disposables;

    private int pageType;

    public SearchSuggestPresenter(SearchSuggestContract.SearchSuggestView view, int pageType) {
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.pageType = pageType;
        DaggerSearchComponent.builder()
                .component(QuasaToApplication.getAppComponent())
                .build()
                .inject(this);
        // Looked up once per presenter, so a config change after construction is not seen.
        adConfig = NativeAdManager.INSTANCE.findAdConfig(adPageKey);
    }

    @Override
    public void start() {
        // Page types 18 and 19 skip the history page and the ad load.
        switch (pageType) {
            case 18:
            case 19:
                showPlaceholder();
                break;
            default:
                reset();
                break;
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
    }

    public void search(String key) {
        // A null or empty key returns to the history page and sends no request.
        if (TextUtils.isEmpty(key)) {
            view.showHistoryPage();
            view.hideResults();
            view.hideSuggestions();
        } else {
            view.hideSuggestions();
            view.hideHistoryPage();
            // buildSuggestList runs on the io thread. The list is then shown together with the key
            // it was built for, and errors are only logged.
            io.reactivex.disposables.Disposable disposable = apiService.searchInstant(key)
                    .map(this::buildSuggestList)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(list -> showSuggestions(key, list), SearchSuggestPresenter::logSearchError);
            disposables.add(disposable);
        }
    }

    /**
     * Type codes in SearchSuggestBean: 1 artist, 2 song, 3 user, 4 tag, 5 topic, 6 tagx. With an
     * orderList, groups appear in the server's order and unknown keys are skipped. Without one,
     * the order is fixed: songs, artists, tags, users, topics, tagxs.
     */
    private List buildSuggestList(SearchOptions options) throws Exception {
        List suggest = new ArrayList();
        if (options.hasOrderList()) {
            for (String key : options.orderList) {
                if ("tags".equals(key) && options.tags != null) {
                    for (String s : options.tags) {
                        // Page types 16 and 17 drop tag entries in the ordered path.
                        switch (pageType) {
                            case 16:
                            case 17:
                                break;
                            default:
                                suggest.add(new SearchSuggestBean(s, 4, options.rInfo));
                                break;
                        }
                    }
                } else if ("artists".equals(key) && options.artists != null) {
                    for (String s : options.artists) {
                        suggest.add(new SearchSuggestBean(s, 1, options.rInfo));
                    }
                } else if ("users".equals(key) && options.users != null) {
                    for (String s : options.users) {
                        switch (pageType) {
                            case 16:
                            case 17:
                                break;
                            default:
                                suggest.add(new SearchSuggestBean(s, 3, options.rInfo));
                                break;
                        }
                    }
                } else if ("songs".equals(key) && options.songs != null) {
                    for (String s : options.songs) {
                        suggest.add(new SearchSuggestBean(s, 2, options.rInfo));
                    }
                } else if ("topics".equals(key) && options.topics != null) {
                    // Topics are kept only on page type 1; for example, page type 2 gets no topic
                    // entries.
                    for (String s : options.topics) {
                        switch (pageType) {
                            case 1:
                                suggest.add(new SearchSuggestBean(s, 5, options.rInfo));
                                break;
                        }
                    }
                } else if ("tagxs".equals(key) && options.hasTagXs()) {
                    for (String s : options.tagxs) {
                        switch (pageType) {
                            case 1:
                                suggest.add(new SearchSuggestBean(s, 6, options.rInfo));
                                break;
                        }
                    }
                }
            } // for
        } else {
            // Unlike the ordered path, this fallback does not drop tags or users for page types 16
            // and 17.
            if (options.hasSongs()) {
                for (String s : options.songs) {
                    suggest.add(new SearchSuggestBean(s, 2, options.rInfo));
                }
            }
            if (options.hasArtists()) {
                for (String s : options.artists) {
                    suggest.add(new SearchSuggestBean(s, 1, options.rInfo));
                }
            }
            if (options.hasTags()) {
                for (String s : options.tags) {
                    suggest.add(new SearchSuggestBean(s, 4, options.rInfo));
                }
            }
            if (options.hasUsers()) {
                for (String s : options.users) {
                    suggest.add(new SearchSuggestBean(s, 3, options.rInfo));
                }
            }
            if (options.hasTopics() && pageType == 1) {
                for (String s : options.topics) {
                    suggest.add(new SearchSuggestBean(s, 5, options.rInfo));
                }
            }

            if (options.hasTagXs() && pageType == 1) {
                for (String s : options.tagxs) {
                    suggest.add(new SearchSuggestBean(s, 6, options.rInfo));
                }
            }
        }
        return suggest;
    }

    /**
     * Declared with throws Exception so it fits RxJava's Consumer, just like logSearchError.
     */
    private void showSuggestions(String key, List list) throws Exception {
        view.showSuggestions(list, key);
    }

    private static void logSearchError(Throwable e) throws Exception {
        Log.e("SearchPresenter", "search suggest error", e);
    }

    public void reset() {
        view.hideSuggestions();
        view.hideResults();
        view.showHistoryPage();
        // Every reset starts a new ad load, not only the first one.
        loadNativeAd();
    }

    private void loadNativeAd() {
        // Skipped when there is no config or when the view reports ads as disabled.
        if (adConfig != null && !view.isAdDisabled()) {
            // Refills the random unit list once it is exhausted, before the next draw.
            if (adConfig.randomListIsEmpty()) {
                adConfig.resetAdUnitRandomList();
            }
            AdItemBean adItemBean = adConfig.getRandomAdUnit();

            if (adItemBean != null) {
                NativeAdManager.INSTANCE.loadAd(
                        adItemBean,
                        adPageKey,
                        NativeAdManager.INSTANCE.resolveAdType(adConfig),
                        new AdLoadCallback() {

                            @Override
                            public void onAdLoaded(NativeAd nativeAd) {
                                NativeAdBean adBean = nativeAd.getBean();
                                if (adBean != null) {
                                    // Caches the ad with the config's start value; failed loads
                                    // are ignored and leave the cache unchanged.
                                    CacheManager.getInstance().put(new NativeAdItem2(adBean, adConfig.getStart()));
                                }
                            }

                            @Override
                            public void onAdLoadFailed(int errorCode, AdNetwork network) {
                            }
                        },
                        adItemBean.getAdCount(),
                        UserManager.INSTANCE::isVip);
            }
        }
    }

    public void searchByType(String key, int type) {
        // An empty key changes nothing on screen.
        if (!TextUtils.isEmpty(key)) {
            view.hideSuggestions();
            view.hideResults();
            view.hideHistoryPage();
            view.showResultPage();
            view.showResult(key, type);
        }
    }

    public void showPlaceholder() {
        view.hideSuggestions();
        view.hideResults();
        view.showEmptyPage();
    }

    public void release() {
        if (adConfig != null) {
            // Releases each configured unit under this page key, with a null id replaced before
            // the call. Afterwards adConfig is null, so any later reset loads no ads.
            List<AdItemBean> adItemBeanList = adConfig.getAdUnitIds();
            if (adItemBeanList != null) {
                for (AdItemBean adItemBean : adItemBeanList) {

                    String adId = adItemBean.getId();
                    adId = adId == null ? "" : adId;
                    NativeAdManager.INSTANCE.releaseAd(adId, adPageKey);

                }
            }

            adConfig = null;
        }
        // Runs even when there is no config, so any cached ad item is always cleared.
        CacheManager.getInstance().remove(NativeAdItem2.class);
    }
}
