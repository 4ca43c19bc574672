// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): DatabaseDefinition under its renamed name e, the type the renamed
// adapters are built with.
package com.raizlabs.android.dbflow.config;

public abstract class e extends DatabaseDefinition {
}
