package com.lorrenia.quasato;

import com.lorrenia.quasato.general.latency.SearchHistoryManager;

/**
 * Provider that asks AppModule for a new SearchHistoryManager on every c() call.
 */
public final class GeneralCaseFactory implements do_.do_.c<SearchHistoryManager> {
    private final AppModule module;

    public GeneralCaseFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SearchHistoryManager c() {
        return provideGeneralCase();
    }

    /**
     * Fails with the given message if the module returns null.
     */
    public SearchHistoryManager provideGeneralCase() {
        return do_.do_.e.f(module.createCaseManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<SearchHistoryManager> create(AppModule module) {
        return new GeneralCaseFactory(module);
    }
}
