// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): one database: its tables' adapters and migrations, opened as a real
// SQLite database through SQLiteOpenHelper (tables created on create, created if missing and
// migrated on upgrade). c(transaction) is the renamed executeTransaction(transaction).
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<Migration>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private AndroidDatabase database;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract int getDatabaseVersion();

    /** The name given by the database's config, else the database class's simple name. */
    public String getDatabaseName() {
        String name = FlowManager.configuredName(getAssociatedDatabaseClassFile());
        return name != null ? name : getAssociatedDatabaseClassFile().getSimpleName();
    }

    protected void addModelAdapter(ModelAdapter<?> adapter, a holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, Migration migration) {
        migrations.computeIfAbsent(version, v -> new ArrayList<>()).add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(new AndroidDatabase(db));
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    AndroidDatabase wrapper = new AndroidDatabase(db);
                    createTables(wrapper);
                    for (Map.Entry<Integer, List<Migration>> entry : migrations.entrySet()) {
                        if (entry.getKey() <= oldVersion || entry.getKey() > newVersion) continue;
                        for (Migration migration : entry.getValue()) {
                            migration.onPreMigrate();
                            migration.migrate(wrapper);
                            migration.onPostMigrate();
                        }
                    }
                }
            };
            database = new AndroidDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    private void createTables(DatabaseWrapper wrapper) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) wrapper.execSQL(adapter.getCreationQuery());
    }

    /** Runs the work in one transaction; it is committed unless the work throws. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper wrapper = getWritableDatabase();
        wrapper.beginTransaction();
        try {
            transaction.execute(wrapper);
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
    }

    public void c(ITransaction transaction) {
        executeTransaction(transaction);
    }

    synchronized void close() {
        if (helper != null) helper.close();
        helper = null;
        database = null;
    }
}
