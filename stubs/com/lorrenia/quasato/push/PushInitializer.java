package com.lorrenia.quasato.push;

import android.content.Context;

/**
 * Stand-in for the push service's start-up (the push SDK that hands this app a device token).
 * No push host is reachable here, so init() starts nothing and no token ever arrives.
 */
public class PushInitializer {
    private final Context context;

    public PushInitializer(Context context) {
        this.context = context;
    }

    public void init() {
    }
}
