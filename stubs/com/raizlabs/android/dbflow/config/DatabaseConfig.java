// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a database's settings; f(name) is the renamed databaseName(name).
package com.raizlabs.android.dbflow.config;

public class DatabaseConfig {
    final Class<?> databaseClass;
    final String databaseName;

    DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public static class Builder {
        final Class<?> databaseClass;
        String databaseName;

        Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder f(String name) {
            return databaseName(name);
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }

        public DatabaseConfig f() {
            return build();
        }
    }
}
