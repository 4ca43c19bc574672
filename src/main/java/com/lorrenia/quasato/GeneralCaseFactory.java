/*
 * Adapts the module's createCaseManager method to a Dagger Factory of SearchHistoryManager,
 * throwing a NullPointerException if the module returns null. Each get() calls the module again,
 * and AppComponentImpl wraps this factory in DoubleCheck so only one instance is kept.
 */
package com.lorrenia.quasato;

import com.lorrenia.quasato.general.latency.SearchHistoryManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeneralCaseFactory implements Factory<SearchHistoryManager> {
    private final AppModule module;

    public GeneralCaseFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SearchHistoryManager get() {
        return provideGeneralCase();
    }

    public SearchHistoryManager provideGeneralCase() {
        return Preconditions.checkNotNull(module.createCaseManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SearchHistoryManager> create(AppModule module) {
        return new GeneralCaseFactory(module);
    }
}
