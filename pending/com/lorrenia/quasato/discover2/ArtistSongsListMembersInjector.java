package com.lorrenia.quasato.discover2;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Sets the api field of an ArtistSongsListPresenter from apiProvider.
 */
public final class ArtistSongsListMembersInjector implements do_.f {

    private final javax.do_.f<ApiClient> apiProvider;

    @Override
    public void injectMembers(Object o) {
        inject((ArtistSongsListPresenter) o);
    }

    public ArtistSongsListMembersInjector(
            javax.do_.f<ApiClient> apiProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later, when
        // inject reads it.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    public static do_.f<ArtistSongsListPresenter> create(
            javax.do_.f<ApiClient> apiProvider) {
        return new ArtistSongsListMembersInjector(apiProvider);
    }

    public void inject(ArtistSongsListPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.c();
    }
}
