/*
 * Declares two kinds of methods on one interface: provision methods that return an ApiClient, the
 * Context and several managers, and void inject methods that accept an already constructed object
 * of each listed class. Every provision method's return type matches exactly one AppModule method.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.activity.AboutActivity;
import com.lorrenia.quasato.activity.ClearCacheActivity;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivity;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.discover.DiscoverFragment;
import com.lorrenia.quasato.discover.UserChartActivity;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.locker.LockerController;
import com.lorrenia.quasato.playdetail.PlayDetailGiftPresenter;
import com.lorrenia.quasato.profile.OverviewFragment;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.profile.ProfileFragment2;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploader;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.test.TestActivity1;
import com.lorrenia.quasato.analytics.AppEventTracker;

public interface AppComponent {

    /**
     * Its AppModule counterpart, createApiService, builds a new ApiClient on each call.
     */
    ApiClient getApiService();

    Context getContext();

    /**
     * Its AppModule counterpart, createCommonUtils, takes this object from
     * AppPreferences.getInstance() rather than constructing one.
     */
    AppPreferences getCommonUtils();

    CacheManager getUtils();

    SearchHistoryManager getCaseManager();

    RecommendArtistCache getCharManager();

    /**
     * Every inject overload returns nothing, so anything it supplies reaches the caller only
     * through the passed instance; Java picks the overload from the argument's static type.
     */
    void inject(SingSongDetailActivity singSongDetailActivity);

    void inject(SplashActivity splashActivity);

    AppEventTracker getDatabaseProvider();

    void inject(TestActivity1 testActivity1);

    void inject(ProfileActivity activity);

    void inject(OverviewFragment overviewFragment);

    void inject(WebViewActivity activity);

    void inject(DiscoverFragment discoverFragment);

    void inject(SettingsActivity settingsActivity);

    void inject(AboutActivity aboutActivity);

    void inject(ProfileFragment2 profileFragment);

    void inject(MultipartFileUploader multipartFileUploader);

    void inject(BackgroundService backgroundService);

    /**
     * AppModule builds this as a LockerPresenter around a new LockerSettingsImpl.
     */
    LockerController getLockerManager();

    void inject(ClearCacheActivity clearCacheActivity);

    void inject(ClearRecordingCacheActivity clearRecordingCacheActivity);

    void inject(PlayDetailGiftPresenter playDetailGiftPresenter);

    void inject(UserChartActivity userChartActivity);
}
