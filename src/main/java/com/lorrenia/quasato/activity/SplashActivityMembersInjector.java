/*
 * Assigns the AppPreferences value from a Dagger Provider to a SplashActivity's adConfig field
 * whenever that activity is injected.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SplashActivityMembersInjector implements MembersInjector {
    private final Provider<AppPreferences> provider;

    @Override
    public void injectMembers(Object instance) {
        injectActivity((SplashActivity)instance);
    }

    public SplashActivityMembersInjector(Provider<AppPreferences> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<SplashActivity> create(Provider<AppPreferences> provider) {
        return new SplashActivityMembersInjector(provider);
    }

    public void injectActivity(SplashActivity instance) {
        // A null activity is rejected up front, so the failure states its cause instead of
        // surfacing as a bare dereference.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.adConfig = provider.get();
        }
    }
}
