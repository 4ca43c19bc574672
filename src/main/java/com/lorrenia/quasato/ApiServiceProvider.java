/*
 * Wraps AppModule.createApiService in Dagger's Factory interface: create or the constructor
 * captures the module, and each get() call goes through getApiService, which asks the module again
 * and rejects a null result with a NullPointerException.
 */
package com.lorrenia.quasato;

import com.lorrenia.quasato.api.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceProvider implements Factory<ApiClient> {
    private final AppModule module;

    public ApiServiceProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public ApiClient get() {
        return getApiService();
    }

    public ApiClient getApiService() {
        return Preconditions.checkNotNull(module.createApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiClient> create(AppModule module) {
        return new ApiServiceProvider(module);
    }
}
