// Stand-in for LeakCanary 1.x, renamed LeakCanary (com.squareup.do_.f): f(context) is
// isInAnalyzerProcess (no analyzer process exists here, so false) and f(application) is install,
// which gives a RefWatcher stand-in.
package com.squareup.do_;

import android.app.Application;
import android.content.Context;

public final class f {
    private f() {
    }

    public static boolean f(Context context) {
        return false;
    }

    public static c f(Application application) {
        return new c();
    }
}
