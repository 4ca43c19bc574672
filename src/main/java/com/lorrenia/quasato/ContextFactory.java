package com.lorrenia.quasato;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provider that takes its Context from AppModule.getContext.
 */
public final class ContextFactory implements Factory<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext();
    }

    /**
     * Fails with the given message if the module returns null.
     */
    public Context provideContext() {
        return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(AppModule module) {
        return new ContextFactory(module);
    }
}
