/*
 * Injects an ArtistSongsListPresenter by assigning its api field from the ApiClient provider,
 * calling get() once per injection; the untyped injectMembers casts its argument to that class
 * first, and create simply wraps the constructor.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

public final class ArtistSongsListMembersInjector implements dagger.MembersInjector {

    private final javax.inject.Provider<ApiClient> apiProvider;

    @Override
    public void injectMembers(Object o) {
        inject((ArtistSongsListPresenter) o);
    }

    public ArtistSongsListMembersInjector(
            javax.inject.Provider<ApiClient> apiProvider) {
        // This non-null check runs only when the JVM has assertions enabled.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static dagger.MembersInjector<ArtistSongsListPresenter> create(
            javax.inject.Provider<ApiClient> apiProvider) {
        return new ArtistSongsListMembersInjector(apiProvider);
    }

    public void inject(ArtistSongsListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.get();
    }
}
