// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): BaseModel under its renamed name c.
package com.raizlabs.android.dbflow.structure;

public class c extends BaseModel {
}
