// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): the registry of databases and table adapters that init loads from the
// database holders. Renamed forms: f(config) = init, c(table) = getDatabaseForTable,
// d(database) = getDatabase, g(table) = getInstanceAdapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, a> holders = new LinkedHashMap<>();
    private static final Map<Class<?>, String> databaseNames = new HashMap<>();

    private FlowManager() {
    }

    /**
     * Loads the config's holders (and the app's GeneratedDatabaseHolder when there is one); may be
     * called again with more holders and database settings.
     */
    public static synchronized void init(FlowConfig config) {
        context = config.context;
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            if (databaseConfig.databaseName != null) databaseNames.put(databaseConfig.databaseClass, databaseConfig.databaseName);
        }
        try {
            load(Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").asSubclass(a.class));
        } catch (ClassNotFoundException ignored) {
            // no holder of that name in this app
        }
        for (Class<? extends a> holderClass : config.databaseHolders) load(holderClass);
    }

    public static void f(FlowConfig config) {
        init(config);
    }

    private static void load(Class<? extends a> holderClass) {
        if (holders.containsKey(holderClass)) return;
        try {
            holders.put(holderClass, holderClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create database holder " + holderClass.getName(), e);
        }
    }

    /** Closes every open database and forgets all holders. */
    public static synchronized void destroy() {
        for (a holder : holders.values()) {
            for (DatabaseDefinition definition : holder.databaseForClass.values()) definition.close();
        }
        holders.clear();
        databaseNames.clear();
        context = null;
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init was not called");
        return context;
    }

    static String configuredName(Class<?> databaseClass) {
        return databaseNames.get(databaseClass);
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        for (a holder : holders.values()) {
            DatabaseDefinition definition = holder.databaseForClass.get(databaseClass);
            if (definition != null) return definition;
        }
        throw new IllegalArgumentException("no database " + databaseClass.getName() + "; was FlowManager.init called with its holder?");
    }

    public static DatabaseDefinition d(Class<?> databaseClass) {
        return getDatabase(databaseClass);
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (a holder : holders.values()) {
            DatabaseDefinition definition = holder.databaseForTable.get(table);
            if (definition != null) return definition;
        }
        throw new IllegalArgumentException("no table " + table.getName() + "; was FlowManager.init called with its holder?");
    }

    public static DatabaseDefinition c(Class<?> table) {
        return getDatabaseForTable(table);
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getModelAdapter(table);
    }

    public static ModelAdapter g(Class<?> table) {
        return getModelAdapter(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }
}
