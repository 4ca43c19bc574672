package com.lorrenia.quasato;

import com.lorrenia.quasato.api.ApiClient;

/**
 * Provider that hands out ApiClient instances from AppModule; each call creates a new client.
 */
public final class ApiServiceProvider implements do_.do_.c {
    private final AppModule module;

    public ApiServiceProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Object c() {
        return getApiService();
    }

    public ApiClient getApiService() {
        // Fails with the given message instead of returning null when the module yields null.
        return do_.do_.e.f(module.createApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<ApiClient> create(AppModule module) {
        return new ApiServiceProvider(module);
    }
}
