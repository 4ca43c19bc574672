/*
 * Maps the NUploadJob model to the SQLite table upload_job_version2. It supplies the CREATE
 * statement, the insert, update and delete SQL, the code that binds model fields into those
 * statements, and the code that reads rows back into a model. Every SQL string and bind method
 * uses the same column order, so positions in a bind method must follow the column list of its
 * matching query. The id column is autoincrementing: plain inserts leave it out and
 * updateAutoIncrement writes the generated value back, while the compiled insert, update and
 * delete bind it explicitly. Three text columns turn null into an empty string on the way in.
 */
package com.lorrenia.quasato.uploader.version2.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.byte_.d;
import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.structure.b;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

public final class NUploadJob_Table extends b<NUploadJob> {
    /**
     * Holds reference objects to each column in this class.
     */
    public static final c<Long> id = new c<>(NUploadJob.class, "id");

    public static final c<String> businessType = new c<>(NUploadJob.class, "businessType");

    public static final c<String> path = new c<>(NUploadJob.class, "path");

    public static final c<String> uploadUrl = new c<>(NUploadJob.class, "uploadUrl");

    public static final c<Integer> state = new c<>(NUploadJob.class, "state");

    public static final c<Integer> progress = new c<>(NUploadJob.class, "progress");

    public static final c<Long> updateTime = new c<>(NUploadJob.class, "updateTime");

    public static final c<Integer> uploadType = new c<>(NUploadJob.class, "uploadType");

    public static final c<String> uploadId = new c<>(NUploadJob.class, "uploadId");

    public static final c<String> contentType = new c<>(NUploadJob.class, "contentType");

    /**
     * Store references in array, similar to {@link #getProperty(String)}.
     */
    public static final f[] ALL_COLUMN_PROPERTIES = {
                                                                    id,
                                                                    businessType,
                                                                    path,
                                                                    uploadUrl,
                                                                    state,
                                                                    progress,
                                                                    updateTime,
                                                                    uploadType,
                                                                    uploadId,
                                                                    contentType
    };

    public NUploadJob_Table(e databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<NUploadJob> getModelClass() {
        return NUploadJob.class;
    }

    @Override
    public final String getTableName() {
        return "`upload_job_version2`";
    }

    @Override
    public final NUploadJob newInstance() {
        return new NUploadJob();
    }

    @Override
    public final Number getAutoIncrementingId(NUploadJob model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getCreationQuery() {
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids to rows
        // inserted without one. The other nine columns carry no constraints, so the schema itself
        // allows nulls in them.
        return "CREATE TABLE IF NOT EXISTS `upload_job_version2`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `businessType` TEXT, `path` TEXT, `uploadUrl` TEXT, "
               + "`state` INTEGER, `progress` INTEGER, `updateTime` INTEGER, `uploadType` INTEGER, `uploadId` TEXT, `contentType` TEXT)";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, NUploadJob model) {
        // businessType, path and uploadUrl are stored as an empty string instead of null, while
        // uploadId and contentType are put as they are. loadFromCursor passes an empty-string
        // second argument for the same three columns.
        values.put("`businessType`", model.getBusinessType() != null ? model.getBusinessType() : "");
        values.put("`path`", model.getPath() != null ? model.getPath() : "");
        values.put("`uploadUrl`", model.getUploadUrl() != null ? model.getUploadUrl() : "");
        values.put("`state`", model.getState());
        values.put("`progress`", model.getProgress());
        values.put("`updateTime`", model.getUpdateTime());
        values.put("`uploadType`", model.getUploadType());
        values.put("`uploadId`", model.getUploadId());
        values.put("`contentType`", model.getContentType());
    }

    @Override
    public final void bindToContentValues(ContentValues values, NUploadJob model) {
        // id is added ahead of the other columns here, because bindToInsertValues leaves it out so
        // that inserts through that path let SQLite assign it.
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(g statement, NUploadJob model, int start) {
        // Positions 1+start to 9+start follow the column list of getInsertStatementQuery; with
        // start 0, businessType lands at 1 and contentType at 9.
        if (model.getBusinessType() != null) {
            statement.f(1 + start, model.getBusinessType());
        } else {
            statement.f(1 + start, "");
        }
        if (model.getPath() != null) {
            statement.f(2 + start, model.getPath());
        } else {
            statement.f(2 + start, "");
        }
        if (model.getUploadUrl() != null) {
            statement.f(3 + start, model.getUploadUrl());
        } else {
            statement.f(3 + start, "");
        }
        statement.f(4 + start, model.getState());
        statement.f(5 + start, model.getProgress());
        statement.f(6 + start, model.getUpdateTime());
        statement.f(7 + start, model.getUploadType());
        // uploadId and contentType go through a different call than the columns above and have no
        // empty-string fallback.
        statement.c(8 + start, model.getUploadId());
        statement.c(9 + start, model.getContentType());
    }

    @Override
    public final void bindToStatement(g statement, NUploadJob model) {
        // id takes position 1, and the shift of 1 moves businessType to 2 and contentType to 10,
        // which matches the ten placeholders of getCompiledStatementQuery.
        statement.f(1, model.getId());
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(g statement, NUploadJob model) {
        // Positions 1 to 10 fill the SET list of getUpdateStatementQuery, id included, and
        // position 11 fills the WHERE clause, so the row is matched on the model's current id.
        statement.f(1, model.getId());
        if (model.getBusinessType() != null) {
            statement.f(2, model.getBusinessType());
        } else {
            statement.f(2, "");
        }
        if (model.getPath() != null) {
            statement.f(3, model.getPath());
        } else {
            statement.f(3, "");
        }
        if (model.getUploadUrl() != null) {
            statement.f(4, model.getUploadUrl());
        } else {
            statement.f(4, "");
        }
        statement.f(5, model.getState());
        statement.f(6, model.getProgress());
        statement.f(7, model.getUpdateTime());
        statement.f(8, model.getUploadType());
        statement.c(9, model.getUploadId());
        statement.c(10, model.getContentType());
        statement.f(11, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(g statement, NUploadJob model) {
        // The id is the only placeholder in getDeleteStatementQuery.
        statement.f(1, model.getId());
    }

    @Override
    public final boolean exists(NUploadJob model, x wrapper) {
        // An id of 0 or less returns false without a query, so a model that was never inserted
        // counts as absent; otherwise the lookup reuses the clause from getPrimaryConditionClause.
        return model.getId() > 0 && ed.c()
                .f(NUploadJob.class).f(getPrimaryConditionClause(model))
                .d(wrapper);
    }

    @Override
    public final f[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void loadFromCursor(y cursor, NUploadJob model) {
        // Columns are read by name rather than by position, so the order of columns in the row
        // does not matter here.
        model.setId(cursor.d("id"));
        model.setBusinessType(cursor.f("businessType", ""));
        model.setPath(cursor.f("path", ""));
        model.setUploadUrl(cursor.f("uploadUrl", ""));
        model.setState(cursor.c("state"));
        model.setProgress(cursor.c("progress"));
        model.setUpdateTime(cursor.d("updateTime"));
        model.setUploadType(cursor.c("uploadType"));
        model.setUploadId(cursor.f("uploadId"));
        model.setContentType(cursor.f("contentType"));
    }

    @Override
    public final void updateAutoIncrement(NUploadJob model, Number id) {
        // Receives the generated key after an insert; longValue turns whatever Number type arrives
        // into the long id.
        model.setId(id.longValue());
    }

    @Override
    public final aa getPrimaryConditionClause(NUploadJob model) {
        aa clause = aa.x();
        // The clause matches at most one row because id is the primary key.
        clause.f(id.f(model.getId()));
        return clause;
    }

    @Override
    public final c getProperty(String name) {
        String columnName = d.d(name);
        // The name first passes through d.d, and the switch compares the result only against
        // backtick-quoted column names; anything else throws IllegalArgumentException.
        switch (columnName) {
            case "`id`":
                return id;
            case "`businessType`":
                return businessType;
            case "`path`":
                return path;
            case "`uploadUrl`":
                return uploadUrl;
            case "`state`":
                return state;
            case "`progress`":
                return progress;
            case "`updateTime`":
                return updateTime;
            case "`uploadType`":
                return uploadType;
            case "`uploadId`":
                return uploadId;
            case "`contentType`":
                return contentType;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `upload_job_version2`(`id`,`businessType`,`path`,`uploadUrl`,`state`,`progress`,`updateTime`,`uploadType`,`uploadId`,`contentType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so SQLite assigns it; its nine placeholders are filled by
        // bindToInsertStatement with start 0.
        return "INSERT INTO `upload_job_version2`(`businessType`,`path`,`uploadUrl`,`state`,`progress`,`updateTime`,`uploadType`,`uploadId`,`contentType`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `upload_job_version2` SET `id`=?,`businessType`=?,`path`=?,`uploadUrl`=?,`state`=?,`progress`=?,`updateTime`=?,`uploadType`=?,`uploadId`=?,`contentType`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `upload_job_version2` WHERE `id`=?";
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.int_.d<NUploadJob> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.byte_.int_.f<>();
    }
}
