package com.lorrenia.quasato;

import com.lorrenia.framework.utils.cache.CacheManager;

/**
 * Provider that takes its CacheManager from AppModule.createUtils.
 */
public final class UtilsFactory implements do_.do_.c<CacheManager> {
    private final AppModule module;

    public UtilsFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CacheManager c() {
        return provideUtils();
    }

    /**
     * Fails with the given message if the module returns null.
     */
    public CacheManager provideUtils() {
        return do_.do_.e.f(module.createUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<CacheManager> create(AppModule module) {
        return new UtilsFactory(module);
    }
}
