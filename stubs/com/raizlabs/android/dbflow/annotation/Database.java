// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): database annotation.
package com.raizlabs.android.dbflow.annotation;

public @interface Database {
    String name();

    int version();
}
