// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): DatabaseWrapper under its renamed name x.
package com.raizlabs.android.dbflow.structure.if_;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface x extends DatabaseWrapper {
}
