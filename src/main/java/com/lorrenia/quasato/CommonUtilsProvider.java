/*
 * Adapts AppModule.createCommonUtils to Dagger's Factory interface: get() forwards to
 * provideCommonUtils, which fetches AppPreferences through the module's getInstance call each time
 * and throws a NullPointerException with the @Provides message on a null result.
 */
package com.lorrenia.quasato;

import com.lorrenia.quasato.common.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonUtilsProvider implements Factory<AppPreferences> {
    private final AppModule module;

    public CommonUtilsProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppPreferences get() {
        return provideCommonUtils();
    }

    public AppPreferences provideCommonUtils() {
        return Preconditions.checkNotNull(module.createCommonUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppPreferences> create(AppModule module) {
        return new CommonUtilsProvider(module);
    }
}
