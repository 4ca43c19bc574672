package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Sets the api field of a ListRequest from apiProvider.
 */
public final class ArtistSongsMembersInjector implements do_.f {

    private final javax.do_.f<ApiClient> apiProvider;

    @Override
    public void injectMembers(Object o) {
        inject((ListRequest) o);
    }

    public ArtistSongsMembersInjector(
            javax.do_.f<ApiClient> apiProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static do_.f<ListRequest> create(
            javax.do_.f<ApiClient> apiProvider) {
        return new ArtistSongsMembersInjector(apiProvider);
    }

    public void inject(ListRequest instance) {
        // A null instance fails at once with a message, before any field is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.c();
    }
}
