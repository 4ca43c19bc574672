// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): a table's adapter: its SQL, how a model binds to statements and loads
// from a cursor, and the save, insert, update and delete that run through its ModelSaver.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract String getCreationQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper database);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(getModelClass());
    }

    public boolean save(T model) {
        return getModelSaver().save(model, database());
    }

    public boolean save(T model, DatabaseWrapper database) {
        return getModelSaver().save(model, database);
    }

    public long insert(T model) {
        return getModelSaver().insert(model, database());
    }

    public long insert(T model, DatabaseWrapper database) {
        return getModelSaver().insert(model, database);
    }

    public boolean update(T model) {
        return getModelSaver().update(model, database());
    }

    public boolean update(T model, DatabaseWrapper database) {
        return getModelSaver().update(model, database);
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model, database());
    }

    public boolean delete(T model, DatabaseWrapper database) {
        return getModelSaver().delete(model, database);
    }

    public boolean exists(T model) {
        return exists(model, database());
    }
}
