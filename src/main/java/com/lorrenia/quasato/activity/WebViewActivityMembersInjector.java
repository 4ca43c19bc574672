/*
 * Sets a WebViewActivity's commonManager field to the AppPreferences value taken from the Provider
 * given to the constructor or to create.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WebViewActivityMembersInjector implements MembersInjector {
    private final Provider<AppPreferences> provider;

    @Override
    public void injectMembers(Object instance) {
        injectActivity((WebViewActivity)instance);
    }

    public WebViewActivityMembersInjector(Provider<AppPreferences> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<WebViewActivity> create(Provider<AppPreferences> provider) {
        return new WebViewActivityMembersInjector(provider);
    }

    public void injectActivity(WebViewActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // provider.get() runs on every injection, so whether the value is new or shared
            // depends on the provider's binding, not on this class.
            instance.commonManager = provider.get();
        }
    }
}
