// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): adds columns to a table on upgrade; a column the table already has is
// left alone, so a table just created with it does not fail.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlterTableMigration<T> implements Migration {
    private final Class<T> table;
    private final List<String> columnDefinitions = new ArrayList<>();
    private final List<String> columnNames = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columnNames.add(columnName);
        columnDefinitions.add(QueryBuilder.quoteIfNeeded(columnName) + " " + type.name());
        return this;
    }

    @Override
    public void onPreMigrate() {
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getTableName(table);
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) existing.add(cursor.getString(nameIndex));
        }
        for (int i = 0; i < columnNames.size(); i++) {
            if (!existing.contains(columnNames.get(i))) {
                database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDefinitions.get(i));
            }
        }
    }

    @Override
    public void onPostMigrate() {
    }
}
