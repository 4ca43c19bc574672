package com.quavarex.lego;

/**
 * Registers lego factories; the same registry as {@link c}.
 */
public final class FactoryRegistry {

    private FactoryRegistry() {
    }

    public static void register(Class<? extends f> factoryClass) {
        c.f(factoryClass);
    }
}
