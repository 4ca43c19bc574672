// Stand-in for Twitter Kit, renamed TwitterConfig (com.twitter.sdk.android.core.zz) with its
// Builder zz.f: f(d) sets the logger, f(cc) the auth config, f(boolean) debug and f() builds.
package com.twitter.sdk.android.core;

import android.content.Context;

public class zz {
    final Context context;
    final d logger;
    final cc authConfig;
    final boolean debug;

    private zz(f builder) {
        context = builder.context;
        logger = builder.logger;
        authConfig = builder.authConfig;
        debug = builder.debug;
    }

    public static class f {
        private final Context context;
        private d logger;
        private cc authConfig;
        private boolean debug;

        public f(Context context) {
            this.context = context.getApplicationContext();
        }

        public f f(d logger) {
            this.logger = logger;
            return this;
        }

        public f f(cc authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public f f(boolean debug) {
            this.debug = debug;
            return this;
        }

        public zz f() {
            return new zz(this);
        }
    }
}
