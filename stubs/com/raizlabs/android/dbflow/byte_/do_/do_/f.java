// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): IProperty under its renamed name f.
package com.raizlabs.android.dbflow.byte_.do_.do_;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public interface f extends IProperty {
}
