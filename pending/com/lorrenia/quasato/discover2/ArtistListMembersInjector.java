package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Sets the api field of an ArtistListPresenterImpl from apiProvider.
 */
public final class ArtistListMembersInjector implements do_.f {

    private final javax.do_.f<ApiClient> apiProvider;

    @Override
    public void injectMembers(Object o) {
        inject((ArtistListPresenterImpl) o);
    }

    public ArtistListMembersInjector(
            javax.do_.f<ApiClient> apiProvider) {
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static do_.f<ArtistListPresenterImpl> create(
            javax.do_.f<ApiClient> apiProvider) {
        return new ArtistListMembersInjector(apiProvider);
    }

    public void inject(ArtistListPresenterImpl instance) {
        // A null instance fails at once with a message, and any other type already fails at the
        // cast in injectMembers.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.c();
    }
}
