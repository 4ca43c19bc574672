// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): DatabaseConfig under its renamed name d; f(databaseClass) = builder.
package com.raizlabs.android.dbflow.config;

public class d extends DatabaseConfig {
    d(Builder builder) {
        super(builder);
    }

    public static Builder f(Class<?> databaseClass) {
        return builder(databaseClass);
    }
}
