// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): migration annotation.
package com.raizlabs.android.dbflow.annotation;

public @interface Migration {
    int version();

    Class<?> database();
}
