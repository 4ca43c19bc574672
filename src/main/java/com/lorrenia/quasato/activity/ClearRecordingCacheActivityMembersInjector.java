/*
 * Injects an AppPreferences instance into a ClearRecordingCacheActivity's helper field, taking it
 * from the Dagger Provider given at construction; create is the factory entry point and
 * injectActivity does the work.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ClearRecordingCacheActivityMembersInjector implements MembersInjector {
    private final Provider<AppPreferences> provider;

    @Override
    public void injectMembers(Object instance) {
        injectActivity((ClearRecordingCacheActivity)instance);
    }

    public ClearRecordingCacheActivityMembersInjector(Provider<AppPreferences> provider) {
        // The assert only runs when assertions are enabled; otherwise a null provider is stored
        // and fails on the first injection.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<ClearRecordingCacheActivity> create(Provider<AppPreferences> provider) {
        return new ClearRecordingCacheActivityMembersInjector(provider);
    }

    public void injectActivity(ClearRecordingCacheActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.helper = provider.get();
        }
    }
}
