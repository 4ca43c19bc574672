/*
 * Builds the injector for MainActivity from an AppComponent. The Builder requires a component,
 * initialize wraps it in two providers, and inject hands the activity to a members injector made
 * from them. The providers hold only the component and call its getter on every get(), so the API
 * client and preferences are read from AppComponent at injection time, not at build time. A null
 * from either getter fails in checkNotNull with a NullPointerException.
 */
package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.MainActivityMembersInjector;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMainComponent implements MainActivityInjector {
  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private Provider<ApiClient> apiProvider;

  private Provider<AppPreferences> commonProvider;

  private DaggerMainComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Both providers must be assigned before the members injector is created, because create
   * receives them as arguments, API client first and preferences second.
   */
  private void initialize(final Builder builder) {  
    this.apiProvider = new ApiProvider(builder.component);
    this.commonProvider = new CommonProvider(builder.component);
    this.mainActivityMembersInjector =
        MainActivityMembersInjector.create(apiProvider, commonProvider);
  }

  @Override
  public void inject(MainActivity activity) {  
    mainActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {  
    private AppComponent component;

    private Builder() {  
    }

    /**
     * Calling build without component(...) throws IllegalStateException naming AppComponent;
     * passing null to component(...) fails even earlier, in checkNotNull.
     */
    public MainActivityInjector build() {  
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    public Builder component(AppComponent component) {  
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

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
}
