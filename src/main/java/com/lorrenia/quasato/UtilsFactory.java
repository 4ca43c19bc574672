/*
 * Adapts the module's createUtils method to a Dagger Factory of CacheManager, throwing a
 * NullPointerException if the module returns null. Each get() calls the module again, and
 * AppComponentImpl wraps this factory in DoubleCheck to keep a single instance.
 */
package com.lorrenia.quasato;

import com.lorrenia.framework.utils.cache.CacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsFactory implements Factory<CacheManager> {
    private final AppModule module;

    public UtilsFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CacheManager get() {
        return provideUtils();
    }

    public CacheManager provideUtils() {
        return Preconditions.checkNotNull(module.createUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<CacheManager> create(AppModule module) {
        return new UtilsFactory(module);
    }
}
