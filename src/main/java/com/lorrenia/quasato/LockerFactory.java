/*
 * Adapts the module's createLockerManager method to a Dagger Factory of LockerController, throwing
 * a NullPointerException on a null result. Each get() calls the module again, and AppComponentImpl
 * caches the result through DoubleCheck.
 */
package com.lorrenia.quasato;

import com.lorrenia.quasato.locker.LockerController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LockerFactory implements Factory<LockerController> {
    private final AppModule module;

    public LockerFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public LockerController get() {
        return provideLocker();
    }

    public LockerController provideLocker() {
        return Preconditions.checkNotNull(module.createLockerManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LockerController> create(AppModule module) {
        return new LockerFactory(module);
    }
}
