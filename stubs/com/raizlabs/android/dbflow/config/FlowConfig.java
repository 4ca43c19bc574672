// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): what FlowManager.init loads: the database holders and the databases'
// settings. Renamed builder calls: f(holderClass), f(databaseConfig), f() = build().
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlowConfig {
    final Context context;
    final List<Class<? extends a>> databaseHolders;
    final List<DatabaseConfig> databaseConfigs;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseHolders = builder.databaseHolders;
        databaseConfigs = builder.databaseConfigs;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        final List<Class<? extends a>> databaseHolders = new ArrayList<>();
        final List<DatabaseConfig> databaseConfigs = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseHolder(Class<? extends a> holderClass) {
            databaseHolders.add(holderClass);
            return this;
        }

        public Builder f(Class<? extends a> holderClass) {
            return addDatabaseHolder(holderClass);
        }

        public Builder addDatabaseConfig(DatabaseConfig config) {
            databaseConfigs.add(config);
            return this;
        }

        public Builder f(DatabaseConfig config) {
            return addDatabaseConfig(config);
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }

        public FlowConfig f() {
            return build();
        }
    }
}
