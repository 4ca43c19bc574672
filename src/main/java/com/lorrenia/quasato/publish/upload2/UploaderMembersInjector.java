/*
 * Dagger members injector for MultipartFileUploader: injectMembers assigns the uploader's
 * package-private apiClient from the provider, which works because both classes share a package.
 */
package com.lorrenia.quasato.publish.upload2;

import com.lorrenia.quasato.api.ApiClient;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UploaderMembersInjector implements MembersInjector<MultipartFileUploader> {
    private final Provider<ApiClient> apiClientProvider;

    public UploaderMembersInjector(Provider<ApiClient> apiClientProvider) {
        assert apiClientProvider != null;
        this.apiClientProvider = apiClientProvider;
    }

    public static MembersInjector<MultipartFileUploader> create(Provider<ApiClient> apiClientProvider) {
        return new UploaderMembersInjector(apiClientProvider);
    }

    @Override
    public void injectMembers(MultipartFileUploader instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get() on each injection; whether it returns a shared client depends on the
        // provider.
        instance.apiClient = apiClientProvider.get();
    }
}
