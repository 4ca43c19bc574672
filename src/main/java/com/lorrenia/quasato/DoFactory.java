/*
 * Adapts the module's createDatabaseProvider method to a Dagger Factory of AppEventTracker,
 * failing with a NullPointerException if the module returns null. Each get() asks the module
 * again, so AppComponentImpl wraps this factory to cache the result.
 */
package com.lorrenia.quasato;

import com.lorrenia.quasato.analytics.AppEventTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DoFactory implements Factory<AppEventTracker> {
    private final AppModule module;

    public DoFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppEventTracker get() {
        return provideDo();
    }

    public AppEventTracker provideDo() {
        return Preconditions.checkNotNull(module.createDatabaseProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppEventTracker> create(AppModule module) {
        return new DoFactory(module);
    }
}
