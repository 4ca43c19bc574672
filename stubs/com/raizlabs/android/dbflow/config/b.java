// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): FlowConfig under its renamed name b; f(context) = builder(context).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class b extends FlowConfig {
    b(Builder builder) {
        super(builder);
    }

    public static Builder f(Context context) {
        return builder(context);
    }
}
