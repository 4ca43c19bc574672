package com.lorrenia.quasato;

import com.lorrenia.quasato.common.AppPreferences;

/**
 * Provider for AppPreferences that passes the module's getInstance result through a non-null
 * check.
 */
public final class CommonUtilsProvider implements do_.do_.c {
    private final AppModule module;

    public CommonUtilsProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Object c() {
        return provideCommonUtils();
    }

    public AppPreferences provideCommonUtils() {
        // Throws with this message if the module yields null.
        return do_.do_.e.f(module.createCommonUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<AppPreferences> create(AppModule module) {
        return new CommonUtilsProvider(module);
    }
}
