// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): DatabaseHolder under its renamed name a: the generated holder that
// creates the database definitions and holds the type converters (Boolean is always there).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

public abstract class a {
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseForClass = new HashMap<>();

    protected a() {
        typeConverters.put(Boolean.class, new com.raizlabs.android.dbflow.if_.d());
    }

    public TypeConverter getTypeConverterForClass(Class<?> valueClass) {
        return typeConverters.get(valueClass);
    }

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
        databaseForClass.put(definition.getAssociatedDatabaseClassFile(), definition);
    }
}
