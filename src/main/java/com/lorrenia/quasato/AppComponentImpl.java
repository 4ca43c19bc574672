/*
 * Builds the application's shared objects from one AppModule, hands them to callers through
 * getters, and fills fields on screens, services and presenters through the inject overloads.
 * Builder collects the module, build() refuses to continue without it, and the constructor runs
 * initialize, which wraps each module factory in a caching provider and then builds the member
 * injectors on top of those same providers. Each getter reads its cached provider. Each inject
 * overload passes its target to the matching injector, or to a no-op injector when the target has
 * nothing to fill. Getters and injectors are handed the same provider objects, so both draw on one
 * cached instance per binding.
 */
package com.lorrenia.quasato;

import android.content.Context;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.activity.AboutActivity;
import com.lorrenia.quasato.activity.ClearCacheActivity;
import com.lorrenia.quasato.activity.ClearCacheActivityMembersInjector;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivity;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivityMembersInjector;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SettingsActivityMembersInjector;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.quasato.activity.SplashActivityMembersInjector;
import com.lorrenia.quasato.activity.WebViewActivity;
import com.lorrenia.quasato.activity.WebViewActivityMembersInjector;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.discover.DiscoverFragment;
import com.lorrenia.quasato.discover.DiscoverFragment_MembersInjector;
import com.lorrenia.quasato.discover.UserChartActivity;
import com.lorrenia.quasato.discover.UserChartActivity_MembersInjector;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.locker.LockerController;
import com.lorrenia.quasato.playdetail.PlayDetailGiftPresenter;
import com.lorrenia.quasato.playdetail.PlayDetailMembersInjector;
import com.lorrenia.quasato.profile.OverviewFragment;
import com.lorrenia.quasato.profile.OverviewFragment_MembersInjector;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.profile.ProfileFragment2;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.publish.upload.BackgroundServiceMembersInjector;
import com.lorrenia.quasato.publish.upload2.MultipartFileUploader;
import com.lorrenia.quasato.publish.upload2.UploaderMembersInjector;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.test.TestActivity1;
import com.lorrenia.quasato.test.TestActivity1MembersInjector;
import com.lorrenia.quasato.analytics.AppEventTracker;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Implements AppComponent; instances come only through Builder.build because the constructor is
 * private.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Each injector fills the fields of one target type; all of them are assigned once in
     * initialize and never reassigned afterwards.
     */
    private MembersInjector<BackgroundService> uploadInjector;

    private MembersInjector<MultipartFileUploader> publishInjector;

    private MembersInjector<ClearRecordingCacheActivity> clearRecordingCacheInjector;

    private MembersInjector<UserChartActivity> userChartInjector;

    private MembersInjector<DiscoverFragment> discoverInjector;

    private MembersInjector<PlayDetailGiftPresenter> playDetailInjector;

    private MembersInjector<TestActivity1> testInjector;

    /**
     * Each provider field holds a DoubleCheck wrapper, so each binding's module method runs at
     * most once per component and every later get() returns that same object.
     */
    private Provider<Context> contextProvider;

    private Provider<ApiClient> apiProvider;

    private Provider<AppPreferences> commonProvider;

    private Provider<CacheManager> utilsProvider;

    private Provider<SearchHistoryManager> generalCaseProvider;

    private Provider<RecommendArtistCache> charProvider;

    private Provider<AppEventTracker> doProvider;

    private Provider<LockerController> lockerProvider;

    private MembersInjector<OverviewFragment> overviewInjector;

    private MembersInjector<SplashActivity> splashInjector;

    private MembersInjector<SettingsActivity> settingsInjector;

    private MembersInjector<ClearCacheActivity> clearCacheInjector;

    private MembersInjector<WebViewActivity> webViewInjector;

    /**
     * Only Builder.build calls this, after it has checked that the module is set, so all wiring is
     * finished before any caller sees the instance.
     */
    private AppComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck.provider makes the plain factory lazy and single-instance: nothing is
        // created until the first get(), and the module is asked only once.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
        this.apiProvider = DoubleCheck.provider(ApiServiceProvider.create(builder.appModule));
        this.commonProvider = DoubleCheck.provider(CommonUtilsProvider.create(builder.appModule));
        this.utilsProvider = DoubleCheck.provider(UtilsFactory.create(builder.appModule));
        // contextProvider, generalCaseProvider, charProvider, doProvider and lockerProvider are
        // read only by the getters here; no injector below takes them.
        this.generalCaseProvider = DoubleCheck.provider(GeneralCaseFactory.create(builder.appModule));
        this.charProvider = DoubleCheck.provider(CharManagerProvider.create(builder.appModule));
        this.doProvider = DoubleCheck.provider(DoFactory.create(builder.appModule));
        this.lockerProvider = DoubleCheck.provider(LockerFactory.create(builder.appModule));
        // The injectors capture the provider fields as they stand when created, so they must come
        // after the provider assignments above; created earlier, they would hold null references.
        this.overviewInjector = OverviewFragment_MembersInjector.create(commonProvider);
        this.splashInjector = SplashActivityMembersInjector.create(commonProvider);
        this.settingsInjector = SettingsActivityMembersInjector.create(commonProvider, apiProvider);
        this.clearCacheInjector = ClearCacheActivityMembersInjector.create(commonProvider);
        this.webViewInjector = WebViewActivityMembersInjector.create(commonProvider);
        this.uploadInjector = BackgroundServiceMembersInjector.create(apiProvider, commonProvider);
        this.publishInjector = UploaderMembersInjector.create(apiProvider);
        this.clearRecordingCacheInjector = ClearRecordingCacheActivityMembersInjector.create(commonProvider);
        this.userChartInjector = UserChartActivity_MembersInjector.create(utilsProvider, commonProvider);
        this.discoverInjector = DiscoverFragment_MembersInjector.create(utilsProvider);
        this.playDetailInjector = PlayDetailMembersInjector.create(apiProvider);
        this.testInjector = TestActivity1MembersInjector.create(apiProvider, commonProvider);
    }

    /**
     * The first call to any getter creates the object through its provider, and every later call,
     * whether from a getter or an injector, returns that same instance.
     */
    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    @Override
    public ApiClient getApiService() {
        return apiProvider.get();
    }

    @Override
    public AppPreferences getCommonUtils() {
        return commonProvider.get();
    }

    @Override
    public CacheManager getUtils() {
        return utilsProvider.get();
    }

    @Override
    public SearchHistoryManager getCaseManager() {
        return generalCaseProvider.get();
    }

    @Override
    public RecommendArtistCache getCharManager() {
        return charProvider.get();
    }

    /**
     * Returns the AppEventTracker that DoFactory obtains from the module's createDatabaseProvider.
     */
    @Override
    public AppEventTracker getDatabaseProvider() {
        return doProvider.get();
    }

    @Override
    public LockerController getLockerManager() {
        return lockerProvider.get();
    }

    @Override
    public void inject(ProfileFragment2 fragment) {
        // no members to inject
        MembersInjectors.noOp().injectMembers(fragment);
    }

    @Override
    public void inject(OverviewFragment fragment) {
        overviewInjector.injectMembers(fragment);
    }

    @Override
    public void inject(SplashActivity activity) {
        splashInjector.injectMembers(activity);
    }

    @Override
    public void inject(SettingsActivity activity) {
        settingsInjector.injectMembers(activity);
    }

    @Override
    public void inject(ClearCacheActivity activity) {
        clearCacheInjector.injectMembers(activity);
    }

    @Override
    public void inject(WebViewActivity activity) {
        webViewInjector.injectMembers(activity);
    }

    /**
     * SingSongDetailActivity, ProfileActivity and AboutActivity go through a no-op injector, so
     * inject leaves them unchanged.
     */
    @Override
    public void inject(SingSongDetailActivity activity) {
        MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public void inject(ProfileActivity activity) {
        MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public void inject(BackgroundService service) {
        uploadInjector.injectMembers(service);
    }

    @Override
    public void inject(MultipartFileUploader uploader) {
        publishInjector.injectMembers(uploader);
    }

    @Override
    public void inject(AboutActivity activity) {
        MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public void inject(ClearRecordingCacheActivity activity) {
        clearRecordingCacheInjector.injectMembers(activity);
    }

    @Override
    public void inject(UserChartActivity activity) {
        userChartInjector.injectMembers(activity);
    }

    @Override
    public void inject(DiscoverFragment fragment) {
        discoverInjector.injectMembers(fragment);
    }

    @Override
    public void inject(PlayDetailGiftPresenter presenter) {
        playDetailInjector.injectMembers(presenter);
    }

    @Override
    public void inject(TestActivity1 activity) {
        testInjector.injectMembers(activity);
    }

    /**
     * Holds the single required module until build() is called; the private constructor means a
     * Builder comes only from AppComponentImpl.builder().
     */
    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * A missing module fails here with an IllegalStateException that names AppModule, not
         * later at the first get().
         */
        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(this);
        }

        /**
         * Null is rejected at once by checkNotNull with a NullPointerException, and a second call
         * replaces the earlier module; returns this so calls can be chained.
         */
        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
