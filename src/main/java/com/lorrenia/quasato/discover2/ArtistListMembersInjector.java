/*
 * Sets the api field of an ArtistListPresenterImpl to the value the ApiClient provider returns,
 * asking the provider once per inject call; injectMembers is the untyped entry point, which casts
 * its argument to ArtistListPresenterImpl and delegates.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

public final class ArtistListMembersInjector implements dagger.MembersInjector {

    private final javax.inject.Provider<ApiClient> apiProvider;

    @Override
    public void injectMembers(Object o) {
        inject((ArtistListPresenterImpl) o);
    }

    public ArtistListMembersInjector(
            javax.inject.Provider<ApiClient> apiProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static dagger.MembersInjector<ArtistListPresenterImpl> create(
            javax.inject.Provider<ApiClient> apiProvider) {
        return new ArtistListMembersInjector(apiProvider);
    }

    public void inject(ArtistListPresenterImpl instance) {
        // Null is rejected before the provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.get();
    }
}
