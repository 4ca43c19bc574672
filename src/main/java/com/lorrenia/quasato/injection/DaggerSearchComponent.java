/*
 * Builds the injector for SearchActivity and eight search presenters from one AppComponent.
 * initialize creates three providers, each a thin wrapper that calls an AppComponent getter on
 * every get(), then builds one members injector per target type from them. Each inject overload
 * forwards its argument to the matching injector. Six presenters receive only the API client, the
 * home and all-results presenters also get the SearchHistoryManager, and only SearchActivity gets
 * the RecommendArtistCache.
 */
package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.activity.SearchActivityMembersInjector;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.config.RecommendArtistCache;
import com.lorrenia.quasato.general.latency.SearchHistoryManager;
import com.lorrenia.quasato.search.presenter.ApiInjectorFactory;
import com.lorrenia.quasato.search.presenter.SearchAllPresenter2;
import com.lorrenia.quasato.search.presenter.SearchAllPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenterFactory;
import com.lorrenia.quasato.search.presenter.SearchHomePresenter;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenter;
import com.lorrenia.quasato.search.presenter.SearchPresenterInjectorFactory;
import com.lorrenia.quasato.search.presenter.SearchPresenterMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;
import com.lorrenia.quasato.search.presenter.SearchTabMembersInjector;
import com.lorrenia.quasato.search.presenter.SearchTagPresenter;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenter;
import com.lorrenia.quasato.search.presenter.SearchHomeApiInjector;
import com.lorrenia.quasato.search.presenter.SearchUserPresenter;
import com.lorrenia.quasato.search.presenter.SearchPresenterApiInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSearchComponent implements SearchComponentInjector {
  private Provider<ApiClient> apiProvider;

  /**
   * Supplies the SearchHistoryManager, and is shared by the home and all-results injectors, so
   * both read whatever AppComponent returns at injection time.
   */
  private Provider<SearchHistoryManager> generalProvider;

  /**
   * Serves SearchHomePresenter; the generic type, not the field name, tells which target each
   * injector fills.
   */
  private MembersInjector<SearchHomePresenter> searchHistoryPresenterMembersInjector;

  private MembersInjector<SearchAllPresenter2> searchAllPresenter2MembersInjector;

  private MembersInjector<SearchUserPresenter> searchUserPresenterMembersInjector;

  private MembersInjector<SearchTopicPresenter> searchTopicPresenterMembersInjector;

  /**
   * Serves SearchSuggestPresenter.
   */
  private MembersInjector<SearchSuggestPresenter> searchPresenterMembersInjector;

  private Provider<RecommendArtistCache> charProvider;

  private MembersInjector<SearchActivity> searchActivityMembersInjector;

  private MembersInjector<SearchSongPresenter> searchSongPresenterMembersInjector;

  private MembersInjector<SearchArtistPresenter> searchArtistPresenterMembersInjector;

  private MembersInjector<SearchTagPresenter> searchTagPresenterMembersInjector;

  private DaggerSearchComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Every provider wraps the same builder.component, and each must be assigned before the create
   * calls that take it. charProvider is created just before the activity injector, which is its
   * only user.
   */
  private void initialize(final Builder builder) {  
    this.apiProvider = new ApiProvider(builder.component);
    this.generalProvider = new GeneralProvider(builder.component);
    // This factory takes the API client first and the history manager second.
    this.searchHistoryPresenterMembersInjector =
        SearchPresenterInjectorFactory.create(apiProvider, generalProvider);
    // This factory takes the history manager first and the API client second, the reverse of the
    // line above; each create signature fixes its own order.
    this.searchAllPresenter2MembersInjector =
        SearchAllPresenterMembersInjector.create(generalProvider, apiProvider);
    // This line, the next two, and the three after the activity injector give their presenters
    // only the API client.
    this.searchUserPresenterMembersInjector = SearchPresenterApiInjector.create(apiProvider);
    this.searchTopicPresenterMembersInjector = SearchHomeApiInjector.create(apiProvider);
    this.searchPresenterMembersInjector = SearchPresenterMembersInjector.create(apiProvider);
    this.charProvider = new CharacterProvider(builder.component);
    // SearchActivity receives only the RecommendArtistCache, not the API client.
    this.searchActivityMembersInjector =
        SearchActivityMembersInjector.create(charProvider);
    this.searchSongPresenterMembersInjector = ApiInjectorFactory.create(apiProvider);
    this.searchArtistPresenterMembersInjector = SearchArtistPresenterFactory.create(apiProvider);
    this.searchTagPresenterMembersInjector = SearchTabMembersInjector.create(apiProvider);
  }

  /**
   * Each overload forwards to the injector for its exact parameter type; Java picks the overload
   * from the argument's static type.
   */
  @Override
  public void inject(SearchHomePresenter presenter) {  
    searchHistoryPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchAllPresenter2 presenter) {  
    searchAllPresenter2MembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchUserPresenter presenter) {  
    searchUserPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchTopicPresenter presenter) {  
    searchTopicPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchSuggestPresenter presenter) {  
    searchPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchActivity activity) {  
    searchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SearchSongPresenter presenter) {  
    searchSongPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchArtistPresenter presenter) {  
    searchArtistPresenterMembersInjector.injectMembers(presenter);
  }

  @Override
  public void inject(SearchTagPresenter presenter) {  
    searchTagPresenterMembersInjector.injectMembers(presenter);
  }

  public static final class Builder {  
    private AppComponent component;

    private Builder() {  
    }

    /**
     * Throws IllegalStateException unless component(...) was first called with a non-null
     * AppComponent.
     */
    public SearchComponentInjector build() {  
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSearchComponent(this);
    }

    public Builder component(AppComponent component) {  
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

  /**
   * Calls getApiService on every get() without caching the result; a null result throws
   * NullPointerException with the message below.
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
   * Supplies SearchHistoryManager by calling the component's getCaseManager, with the same null
   * check as ApiProvider.
   */
  private static class GeneralProvider implements Provider<SearchHistoryManager> {
    private final AppComponent component;

    GeneralProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public SearchHistoryManager get() {
      return provide();
    }

      public SearchHistoryManager provide() {
    return Preconditions.checkNotNull(component.getCaseManager(), "Cannot return null from a non-@Nullable component method");
  }
  }

  /**
   * Supplies RecommendArtistCache through getCharManager, again checked for null on every call.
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
}
