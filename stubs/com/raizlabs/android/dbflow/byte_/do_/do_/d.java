// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): TypeConvertedProperty under its renamed name d; d.f is the renamed
// TypeConverterGetter, its f(table) giving the converter.
package com.raizlabs.android.dbflow.byte_.do_.do_;

import com.raizlabs.android.dbflow.if_.z;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;

import java.util.function.Function;

public class d<T, V> extends TypeConvertedProperty<T, V> {
    public interface f {
        z f(Class<?> modelClass);
    }

    public d(Class<?> table, String columnName, boolean convertToDB, d.f getter) {
        super(table, columnName, convertToDB, (Function<Class<?>, z>) getter::f);
    }
}
