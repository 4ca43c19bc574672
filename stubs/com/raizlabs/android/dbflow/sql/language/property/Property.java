// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a table column and the conditions built on it. Renamed forms:
// f(v) = eq(v), c(v) = lessThan(v), e() = isNotNull().
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.byte_.do_.cc;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Property<T> implements f {
    protected final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /** The value as it is stored; a type-converted column converts it. */
    protected Object toDatabaseValue(Object value) {
        return value;
    }

    public cc<T> eq(T value) {
        return new cc<>(getQuery(), "=", toDatabaseValue(value));
    }

    public cc<T> f(T value) {
        return eq(value);
    }

    public cc<T> notEq(T value) {
        return new cc<>(getQuery(), "!=", toDatabaseValue(value));
    }

    public cc<T> lessThan(T value) {
        return new cc<>(getQuery(), "<", toDatabaseValue(value));
    }

    public cc<T> c(T value) {
        return lessThan(value);
    }

    public cc<T> isNotNull() {
        return new cc<>(getQuery(), "IS NOT NULL", null);
    }

    public cc<T> e() {
        return isNotNull();
    }

    public cc<T> in(Collection<T> values) {
        List<Object> converted = new ArrayList<>();
        for (T value : values) converted.add(toDatabaseValue(value));
        return new cc<>(getQuery(), "IN", converted);
    }
}
