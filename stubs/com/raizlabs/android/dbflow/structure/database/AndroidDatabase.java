// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): the wrapper over Android's SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

public class AndroidDatabase implements x {
    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] args) {
        database.execSQL(sql, args);
    }

    @Override
    public FlowCursor rawQuery(String sql, String[] args) {
        return new y(database.rawQuery(sql, args));
    }

    @Override
    public DatabaseStatement compileStatement(String sql) {
        return new Statement(database.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    static final class Statement implements g {
        private final SQLiteStatement statement;

        Statement(SQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindDouble(int index, double value) {
            statement.bindDouble(index, value);
        }

        @Override
        public void bindString(int index, String value) {
            statement.bindString(index, value);
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public long executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public void close() {
            statement.close();
        }
    }
}
