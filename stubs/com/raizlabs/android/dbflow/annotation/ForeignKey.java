// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): foreign key annotation.
package com.raizlabs.android.dbflow.annotation;

public @interface ForeignKey {
    Class<?> tableClass();

    boolean deleteForeignKeyModel() default false;

    boolean stubbedRelationship() default false;
}
