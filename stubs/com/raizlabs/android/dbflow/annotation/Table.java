// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): table annotation; the adapters are written by hand.
package com.raizlabs.android.dbflow.annotation;

public @interface Table {
    Class<?> database();
}
