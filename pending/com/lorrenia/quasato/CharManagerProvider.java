package com.lorrenia.quasato;

import com.lorrenia.quasato.config.RecommendArtistCache;

/**
 * Provider for RecommendArtistCache; each call builds a new cache from the module's context.
 */
public final class CharManagerProvider implements do_.do_.c {
    private final AppModule module;

    public CharManagerProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Object c() {
        return provideCharManager();
    }

    public RecommendArtistCache provideCharManager() {
        // Throws with this message if the module returns null.
        return do_.do_.e.f(module.createCharManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<RecommendArtistCache> create(AppModule module) {
        return new CharManagerProvider(module);
    }
}
