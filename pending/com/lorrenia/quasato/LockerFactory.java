package com.lorrenia.quasato;

import com.lorrenia.quasato.locker.LockerController;

/**
 * Provider that takes its LockerController from AppModule.createLockerManager.
 */
public final class LockerFactory implements do_.do_.c<LockerController> {
    private final AppModule module;

    public LockerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public LockerController c() {
        return provideLocker();
    }

    /**
     * Fails with the given message if the module returns null.
     */
    public LockerController provideLocker() {
        return do_.do_.e.f(module.createLockerManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static do_.do_.c<LockerController> create(AppModule module) {
        return new LockerFactory(module);
    }
}
