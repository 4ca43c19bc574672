/*
 * Fills the api field of a PlayDetailGiftPresenter for Dagger, taking the ApiClient from a stored
 * Provider. create and the constructor only keep the provider, and injectMembers hands off to
 * injectFields.
 */
package com.lorrenia.quasato.playdetail;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlayDetailMembersInjector implements MembersInjector<PlayDetailGiftPresenter> {
    private final Provider<ApiClient> provider;

    @Override
    public void injectMembers(PlayDetailGiftPresenter instance) {
        injectFields(instance);
    }

    public PlayDetailMembersInjector(Provider<ApiClient> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<PlayDetailGiftPresenter> create(Provider<ApiClient> provider) {
        return new PlayDetailMembersInjector(provider);
    }

    public void injectFields(PlayDetailGiftPresenter playDetailGiftPresenter) {
        if (playDetailGiftPresenter != null) {
            // The provider is queried on every injection, so injecting the same presenter twice
            // calls get() twice.
            playDetailGiftPresenter.api = provider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }
}
