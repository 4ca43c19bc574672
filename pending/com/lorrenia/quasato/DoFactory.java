package com.lorrenia.quasato;

import com.lorrenia.quasato.analytics.AppEventTracker;

/**
 * Provider that takes its AppEventTracker from AppModule.createDatabaseProvider.
 */
public final class DoFactory implements do_.do_.c<AppEventTracker> {
    private final AppModule module;

    public DoFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppEventTracker c() {
        return provideDo();
    }

    /**
     * Fails with the given message if the module returns null.
     */
    public AppEventTracker provideDo() {
        return do_.do_.e.f(module.createDatabaseProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<AppEventTracker> create(AppModule module) {
        return new DoFactory(module);
    }
}
