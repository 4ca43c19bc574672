package com.lorrenia.framework.utils;

import com.google.gson.Gson;

/** The app's one Gson instance, under each name its callers use. */
public final class Gsons {

    public static final Gson gson = new Gson();

    public static final Gson instance = gson;

    private Gsons() {
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getInstance() {
        return gson;
    }

    public static Gson get() {
        return gson;
    }

    public static Gson defaultGson() {
        return gson;
    }

    public static Gson getUser() {
        return gson;
    }
}
