package com.lorrenia.quasato.push;

/**
 * Stand-in for the push service's registration of this device for the logged-in account
 * (register, unregister, token sync and tag upload to the push host). No push host is reachable
 * here, so each call does nothing.
 */
public final class PushRegistrar {

    private PushRegistrar() {
    }

    public static void register() {
    }

    public static void unregister() {
    }

    public static void sync() {
    }

    public static void uploadTags() {
    }
}
