// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): column annotation.
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
    Class<?> typeConverter() default Object.class;
}
