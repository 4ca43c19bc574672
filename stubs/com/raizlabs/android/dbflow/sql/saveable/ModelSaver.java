// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): saves, inserts, updates and deletes one model through its adapter's
// statements, the adapter binding the values.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    /** Updates the row when it exists, else inserts it. */
    public boolean save(T model, DatabaseWrapper database) {
        boolean exists = modelAdapter.exists(model, database);
        if (exists) exists = update(model, database);
        if (!exists) exists = insert(model, database) > -1;
        return exists;
    }

    public boolean update(T model, DatabaseWrapper database) {
        DatabaseStatement statement = database.compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    /** Inserts the row and hands the new row id to the model; -1 when nothing was inserted. */
    public long insert(T model, DatabaseWrapper database) {
        boolean withId = hasIdToKeep(model);
        DatabaseStatement statement = database.compileStatement(withId
                ? modelAdapter.getCompiledStatementQuery() : modelAdapter.getInsertStatementQuery());
        try {
            if (withId) modelAdapter.bindToStatement(statement, model);
            else modelAdapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) modelAdapter.updateAutoIncrement(model, id);
            return id;
        } finally {
            statement.close();
        }
    }

    /** Whether an auto-increment model already carries its id, so the insert keeps it. */
    protected boolean hasIdToKeep(T model) {
        return false;
    }

    public boolean delete(T model, DatabaseWrapper database) {
        DatabaseStatement statement = database.compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) modelAdapter.updateAutoIncrement(model, 0);
            return deleted;
        } finally {
            statement.close();
        }
    }
}
