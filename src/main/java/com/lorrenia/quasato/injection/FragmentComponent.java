/*
 * Builds the injector for the discover presenters, MySongsFragment and TestActivity1 from one
 * AppComponent. initialize wraps the component in four providers, each calling one AppComponent
 * getter with a null check on every get(), and builds one members injector per target; the inject
 * overloads forward to them. Nine presenters need only the API client. RecommendArtistPresenter
 * also takes the RecommendArtistCache, TestActivity1 also takes the preferences, and
 * MySongsFragment takes only the AppEventTracker.
 */
package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.fragment.FragmentMembersInjector;
import com.lorrenia.quasato.fragment.MySongsFragment;
import com.lorrenia.quasato.discover2.ApiCommonMembersInjector;
import com.lorrenia.quasato.discover2.ArtistListPresenterImpl;
import com.lorrenia.quasato.discover2.ArtistListMembersInjector;
import com.lorrenia.quasato.discover2.ArtistSongsListMembersInjector;
import com.lorrenia.quasato.discover2.ArtistSongsListPresenter;
import com.lorrenia.quasato.discover2.ArtistSongsMembersInjector;
import com.lorrenia.quasato.discover2.ArtistSongsPresenter2;
import com.lorrenia.quasato.discover2.MySongsPresenter;
import com.lorrenia.quasato.discover2.MySongsPresenter_MembersInjector;
import com.lorrenia.quasato.discover2.PartyRecommendPresenter;
import com.lorrenia.quasato.discover2.ChatResponseOrBuilderMembersInjector;
import com.lorrenia.quasato.discover2.PlaylistPresenter;
import com.lorrenia.quasato.discover2.PlaylistPresenter_MembersInjector;
import com.lorrenia.quasato.discover2.PlaylistSongsPresenter;
import com.lorrenia.quasato.discover2.PlaylistSongsPresenter_MembersInjector;
import com.lorrenia.quasato.discover2.RecommendArtistPresenter;
import com.lorrenia.quasato.discover2.SongChartPresenter;
import com.lorrenia.quasato.discover2.ChatNoticeOrBuilderMembersInjector;
import com.lorrenia.quasato.discover2.SongListPresenter;
import com.lorrenia.quasato.discover2.InboxSyncServiceMembersInjector;
import com.lorrenia.quasato.discover2.SongsMembersInjector;
import com.lorrenia.quasato.test.TestActivity1;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The constructor is private, so instances come only from builder().component(...).build().
 */
public final class FragmentComponent implements FragmentComponentInjector {
  private Provider<ApiClient> apiProvider;

  /**
   * Used only by the RecommendArtistPresenter injector.
   */
  private Provider<RecommendArtistCache> charProvider;

  private MembersInjector<RecommendArtistPresenter> recommendArtistPresenterMembersInjector;

  private MembersInjector<ArtistListPresenterImpl> artistListPresenterImplMembersInjector;

  /**
   * Serves MySongsPresenter; for several injector fields here, the generic type, not the field
   * name, tells which target they fill.
   */
  private MembersInjector<MySongsPresenter> userProfilePresenterMembersInjector;

  private MembersInjector<ArtistSongsListPresenter> recordingListPresenterMembersInjector;

  private MembersInjector<PartyRecommendPresenter> songRecommendPresenterMembersInjector;

  private MembersInjector<SongChartPresenter> chartDetailPresenterMembersInjector;

  private MembersInjector<ArtistSongsPresenter2> artistSongsPresenterMembersInjector;

  private MembersInjector<PlaylistSongsPresenter> playlistSongsPresenterMembersInjector;

  /**
   * Used only by the TestActivity1 injector.
   */
  private Provider<AppPreferences> commonProvider;

  private MembersInjector<TestActivity1> apiCommonTargetMembersInjector;

  private MembersInjector<PlaylistPresenter> playlistPresenterMembersInjector;

  private MembersInjector<SongListPresenter> songListPresenterMembersInjector;

  /**
   * Supplies the AppEventTracker, whose only user is the MySongsFragment injector.
   */
  private Provider<AppEventTracker> trackerProvider;

  private MembersInjector<MySongsFragment> fragmentMembersInjector;

  private FragmentComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each provider is assigned just before the first injector that needs it. Moving a create call
   * above its provider's assignment would hand it a field that is still null.
   */
  private void initialize(final Builder builder) {  
    this.apiProvider = new ApiProvider(builder.component);
    this.charProvider = new CharacterProvider(builder.component);
    // The only presenter injector that takes the artist cache; its arguments go API client first,
    // then the cache.
    this.recommendArtistPresenterMembersInjector =
        SongsMembersInjector.create(apiProvider, charProvider);
    // This line and the following lines up to the playlist-songs injector each take only the API
    // client.
    this.artistListPresenterImplMembersInjector = ArtistListMembersInjector.create(apiProvider);
    this.userProfilePresenterMembersInjector = MySongsPresenter_MembersInjector.create(apiProvider);
    this.recordingListPresenterMembersInjector = ArtistSongsListMembersInjector.create(apiProvider);
    this.songRecommendPresenterMembersInjector = ChatResponseOrBuilderMembersInjector.create(apiProvider);
    this.chartDetailPresenterMembersInjector = ChatNoticeOrBuilderMembersInjector.create(apiProvider);
    this.artistSongsPresenterMembersInjector = ArtistSongsMembersInjector.create(apiProvider);
    this.playlistSongsPresenterMembersInjector = PlaylistSongsPresenter_MembersInjector.create(apiProvider);
    // Created here because the TestActivity1 injector on the next line is its only user.
    this.commonProvider = new CommonProvider(builder.component);
    // TestActivity1 receives the API client and the preferences, in that order.
    this.apiCommonTargetMembersInjector = ApiCommonMembersInjector.create(apiProvider, commonProvider);
    this.playlistPresenterMembersInjector = PlaylistPresenter_MembersInjector.create(apiProvider);
    this.songListPresenterMembersInjector = InboxSyncServiceMembersInjector.create(apiProvider);
    // The tracker provider comes last because only the fragment injector uses it.
    this.trackerProvider = new TrackerProvider(builder.component);
    this.fragmentMembersInjector = FragmentMembersInjector.create(trackerProvider);
  }

  /**
   * Every inject override below forwards to the injector field whose generic type matches its
   * parameter.
   */
  @Override
  public void inject(RecommendArtistPresenter presenter) {  
    recommendArtistPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ArtistListPresenterImpl presenter) {  
    artistListPresenterImplMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(MySongsPresenter presenter) {  
    userProfilePresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ArtistSongsListPresenter presenter) {  
    recordingListPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PartyRecommendPresenter presenter) {  
    songRecommendPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SongChartPresenter presenter) {  
    chartDetailPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(ArtistSongsPresenter2 presenter) {  
    artistSongsPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(PlaylistSongsPresenter presenter) {  
    playlistSongsPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(TestActivity1 target) {  
    apiCommonTargetMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(PlaylistPresenter presenter) {  
    playlistPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SongListPresenter presenter) {  
    songListPresenterMembersInjector.injectMembers(presenter);
  }

  /**
   * The only fragment target; it receives the tracker, not the API client.
   */
  @Override
  public void inject(MySongsFragment fragment) {  
    fragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {  
    private AppComponent component;

    private Builder() {  
    }

    /**
     * Throws IllegalStateException if component(...) was never called.
     */
    public FragmentComponentInjector build() {  
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FragmentComponent(this);
    }

    /**
     * Rejects null at once via checkNotNull and returns the builder for chaining; a second call
     * replaces the earlier component.
     */
    public Builder component(AppComponent component) {  
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

  /**
   * Reads getApiService on every get() without caching, and fails with NullPointerException if it
   * returns null.
   */
  private static class ApiProvider implements Provider<ApiClient> {  
    private final AppComponent component;

    ApiProvider(AppComponent component) {  
      this.component = component;
    }

    @Override
    public ApiClient get() {
      return provide();
    }

      public ApiClient provide() {  
    return Preconditions.checkNotNull(component.getApiService(), "Cannot return null from a non-@Nullable component method");
  }
  }

  /**
   * Fetches RecommendArtistCache via getCharManager, with the same null check.
   */
  private static class CharacterProvider implements Provider<RecommendArtistCache> {  
    private final AppComponent component;

    CharacterProvider(AppComponent component) {  
      this.component = component;
    }

    @Override
    public RecommendArtistCache get() {
      return provide();
    }

      public RecommendArtistCache provide() {  
    return Preconditions.checkNotNull(component.getCharManager(), "Cannot return null from a non-@Nullable component method");
  }
  }

  /**
   * Fetches AppPreferences via getCommonUtils, with the same null check.
   */
  private static class CommonProvider implements Provider<AppPreferences> {  
    private final AppComponent component;

    CommonProvider(AppComponent component) {  
      this.component = component;
    }

    @Override
    public AppPreferences get() {
      return provide();
    }

      public AppPreferences provide() {  
    return Preconditions.checkNotNull(component.getCommonUtils(), "Cannot return null from a non-@Nullable component method");
  }
  }

  /**
   * Fetches AppEventTracker via getDatabaseProvider, with the same null check as the other
   * providers.
   */
  private static class TrackerProvider implements Provider<AppEventTracker> {  
    private final AppComponent component;

    TrackerProvider(AppComponent component) {  
      this.component = component;
    }

    @Override
    public AppEventTracker get() {
      return provide();
    }

      public AppEventTracker provide() {  
    return Preconditions.checkNotNull(component.getDatabaseProvider(), "Cannot return null from a non-@Nullable component method");
  }
  }
}
