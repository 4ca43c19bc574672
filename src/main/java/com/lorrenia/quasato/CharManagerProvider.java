/*
 * Adapts AppModule.createCharManager to Dagger's Factory interface: get() forwards to
 * provideCharManager, which asks the module for a new RecommendArtistCache on every call and
 * throws a NullPointerException with the @Provides message if the module returns null.
 */
package com.lorrenia.quasato;

import com.lorrenia.quasato.config.RecommendArtistCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CharManagerProvider implements Factory<RecommendArtistCache> {
    private final AppModule module;

    public CharManagerProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public RecommendArtistCache get() {
        return provideCharManager();
    }

    public RecommendArtistCache provideCharManager() {
        return Preconditions.checkNotNull(module.createCharManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<RecommendArtistCache> create(AppModule module) {
        return new CharManagerProvider(module);
    }
}
