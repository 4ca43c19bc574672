// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): ModelSaver under its renamed name d.
package com.raizlabs.android.dbflow.byte_.int_;

import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

public class d<T> extends ModelSaver<T> {
}
