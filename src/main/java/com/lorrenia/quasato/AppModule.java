/*
 * Supplies the objects that AppComponent's provision methods return, one method per type, using
 * the Context passed to its constructor; some methods construct a fresh object on every call while
 * others delegate to a getInstance accessor.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.locker.LockerController;
import com.lorrenia.quasato.locker.LockerPresenter;
import com.lorrenia.quasato.locker.suggest.LockerSettingsImpl;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.analytics.AppEventTracker;

public final class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    /**
     * Each call builds a new ApiClient bound to the stored context.
     */
    ApiClient createApiService() {
        return new ApiClient(context);
    }

    AppPreferences createCommonUtils() {
        return AppPreferences.getInstance();
    }

    public CacheManager createUtils() {
        return CacheManager.getInstance();
    }

    public SearchHistoryManager createCaseManager() {
        return new SearchHistoryManager();
    }

    public RecommendArtistCache createCharManager() {
        return new RecommendArtistCache(context);
    }

    public AppEventTracker createDatabaseProvider() {
        return AppEventTracker.getInstance(context);
    }

    /**
     * Callers see only the LockerController interface; each call pairs a new LockerPresenter with
     * its own new LockerSettingsImpl.
     */
    public LockerController createLockerManager() {
        return new LockerPresenter(new LockerSettingsImpl());
    }


}
