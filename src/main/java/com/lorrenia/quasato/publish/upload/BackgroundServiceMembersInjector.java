/*
 * Dagger members injector for BackgroundService. create() wraps two providers, and each
 * injectMembers() call takes one value from each provider and writes it directly into the
 * service's recordingApi and settings fields, so those fields must be visible to this package.
 */
package com.lorrenia.quasato.publish.upload;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BackgroundServiceMembersInjector implements MembersInjector<BackgroundService> {
    private final Provider<ApiClient> apiProvider;

    private final Provider<AppPreferences> settingsProvider;

    public BackgroundServiceMembersInjector(Provider<ApiClient> apiProvider, Provider<AppPreferences> settingsProvider) {
        // These checks run only when the JVM has assertions enabled; otherwise a null provider is
        // stored and fails later, on get().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<BackgroundService> create(
            Provider<ApiClient> apiProvider, Provider<AppPreferences> settingsProvider) {
        return new BackgroundServiceMembersInjector(apiProvider, settingsProvider);
    }

    @Override
    public void injectMembers(BackgroundService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.recordingApi = apiProvider.get();
        instance.settings = settingsProvider.get();
    }
}
