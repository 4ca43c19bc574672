// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a column's value converter.
package com.raizlabs.android.dbflow.converter;

import com.raizlabs.android.dbflow.if_.z;

public abstract class TypeConverter<DataClass, ModelClass> extends z<DataClass, ModelClass> {
}
