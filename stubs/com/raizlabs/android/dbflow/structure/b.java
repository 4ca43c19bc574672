// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): ModelAdapter under its renamed name b, whose adapters take the renamed
// statement (g), cursor (y), wrapper (x), condition group (aa), property (c, f) and saver (d) types.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.byte_.int_.d;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

public abstract class b<T> extends ModelAdapter<T> {
    public b(e databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public abstract c getProperty(String columnName);

    @Override
    public abstract f[] getAllColumnProperties();

    @Override
    public abstract aa getPrimaryConditionClause(T model);

    public abstract void bindToInsertStatement(g statement, T model, int start);

    public abstract void bindToUpdateStatement(g statement, T model);

    public abstract void bindToDeleteStatement(g statement, T model);

    public abstract void loadFromCursor(y cursor, T model);

    public abstract boolean exists(T model, x database);

    public void bindToStatement(g statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public d<T> createSingleModelSaver() {
        return new d<>();
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        bindToInsertStatement((g) statement, model, start);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, T model) {
        bindToStatement((g) statement, model);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, T model) {
        bindToUpdateStatement((g) statement, model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, T model) {
        bindToDeleteStatement((g) statement, model);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, T model) {
        loadFromCursor((y) cursor, model);
    }

    @Override
    public final boolean exists(T model, DatabaseWrapper database) {
        return exists(model, (x) database);
    }
}
