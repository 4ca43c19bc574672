// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): primary key annotation.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
    boolean autoincrement() default false;
}
