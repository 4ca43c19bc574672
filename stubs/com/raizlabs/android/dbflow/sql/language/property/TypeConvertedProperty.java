// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a column whose values pass through the table's TypeConverter before
// they reach SQL (convertToDB).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.if_.z;

import java.util.function.Function;

public class TypeConvertedProperty<T, V> extends c<V> {
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final Function<Class<?>, z> getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        this(table, columnName, convertToDB, (Function<Class<?>, z>) getter::getTypeConverter);
    }

    protected TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, Function<Class<?>, z> getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object toDatabaseValue(Object value) {
        if (!convertToDB || value == null) return value;
        return ((z<Object, Object>) getter.apply(table)).getDBValue(value);
    }
}
