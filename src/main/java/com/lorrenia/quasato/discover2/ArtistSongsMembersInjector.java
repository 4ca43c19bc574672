/*
 * injectMembers casts its untyped argument to ArtistSongsPresenter2 and hands it to inject, which
 * throws NullPointerException on null and otherwise takes one value from apiProvider per call;
 * create is a static factory around the constructor.
 */
package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Sets the api field of a ArtistSongsPresenter2 from apiProvider.
 */
public final class ArtistSongsMembersInjector implements dagger.MembersInjector {

    private final javax.inject.Provider<ApiClient> apiProvider;

    @Override
    public void injectMembers(Object o) {
        inject((ArtistSongsPresenter2) o);
    }

    public ArtistSongsMembersInjector(
            javax.inject.Provider<ApiClient> apiProvider) {
        // Checked only when assertions are enabled at runtime.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static dagger.MembersInjector<ArtistSongsPresenter2> create(
            javax.inject.Provider<ApiClient> apiProvider) {
        return new ArtistSongsMembersInjector(apiProvider);
    }

    public void inject(ArtistSongsPresenter2 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.get();
    }
}
