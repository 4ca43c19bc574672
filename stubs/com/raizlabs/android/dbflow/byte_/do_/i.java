// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): Where under its renamed name i: runs the built statement as real SQL
// over Android's SQLiteDatabase, every value bound as a parameter. Renamed forms: f(c) = and(c),
// f(n) = limit(n), a() = querySingle(), e() = queryList(), d(db) = hasData(db), z() = count(),
// y() = execute().
package com.raizlabs.android.dbflow.byte_.do_;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class i<T> {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();

    private final z<T> from;
    private final OperatorGroup conditions = new OperatorGroup();
    private final List<String> orders = new ArrayList<>();
    private int limit = -1;

    i(z<T> from) {
        this.from = from;
    }

    public i<T> and(bb condition) {
        conditions.and(condition);
        return this;
    }

    public i<T> f(bb condition) {
        return and(condition);
    }

    public i<T> orderBy(IProperty property, boolean ascending) {
        orders.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public i<T> limit(int count) {
        limit = count;
        return this;
    }

    public i<T> f(int count) {
        return limit(count);
    }

    private String sql(String head, List<Object> args) {
        StringBuilder sql = new StringBuilder(head);
        if (from.setClause != null) {
            sql.append(" SET ");
            for (int n = 0; n < from.setClause.size(); n++) {
                if (n > 0) sql.append(",");
                if (from.setClause.get(n) instanceof cc) ((cc<?>) from.setClause.get(n)).appendAssignment(sql, args);
                else from.setClause.get(n).appendTo(sql, args);
            }
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditions(sql, args);
        }
        if (!orders.isEmpty()) sql.append(" ORDER BY ").append(String.join(",", orders));
        if (limit >= 0) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    private String selectHead(String columns) {
        return "SELECT " + columns + " FROM " + FlowManager.getTableName(from.table);
    }

    private static String[] queryArgs(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int n = 0; n < strings.length; n++) {
            Object value = args.get(n);
            strings[n] = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
        }
        return strings;
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(from.table);
    }

    private FlowCursor query(DatabaseWrapper database, String columns) {
        List<Object> args = new ArrayList<>();
        String sql = sql(selectHead(columns), args);
        return database.rawQuery(sql, queryArgs(args));
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query(database(), from.head.substring("SELECT ".length()))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public List<T> e() {
        return queryList();
    }

    public T querySingle() {
        int previous = limit;
        limit = 1;
        try {
            List<T> models = queryList();
            return models.isEmpty() ? null : models.get(0);
        } finally {
            limit = previous;
        }
    }

    public T a() {
        return querySingle();
    }

    public T singleOrNull() {
        return querySingle();
    }

    public long count(DatabaseWrapper database) {
        try (Cursor cursor = query(database, "COUNT(*)")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public long count() {
        return count(database());
    }

    public long z() {
        return count();
    }

    public boolean hasData(DatabaseWrapper database) {
        return count(database) > 0;
    }

    public boolean hasData() {
        return hasData(database());
    }

    public boolean d(DatabaseWrapper database) {
        return hasData(database);
    }

    /** Runs a DELETE or UPDATE. */
    public void execute(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String sql = sql(from.head + " " + FlowManager.getTableName(from.table), args);
        database.execSQL(sql, args.toArray());
    }

    public void execute() {
        execute(database());
    }

    public void y() {
        execute();
    }

    public Async async() {
        return new Async();
    }

    /** Runs the statement off the calling thread. */
    public final class Async {
        public void execute() {
            ASYNC.execute(i.this::execute);
        }
    }
}
