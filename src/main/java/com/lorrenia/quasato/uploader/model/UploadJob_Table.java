/*
 * Maps UploadJob objects to rows of the upload_job table and back. The static column properties
 * name the eight columns, the bind methods place model values at the placeholder positions of the
 * SQL strings at the end of the class, and loadFromCursor fills a model from a row. Null
 * signature, file path and target path are written as empty strings on every write path, and
 * loadFromCursor passes an empty string for those same columns. The schema makes file_sig unique
 * with a FAIL conflict policy, so the value written for that column decides whether an insert
 * succeeds.
 */
package com.lorrenia.quasato.uploader.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.byte_.d;
import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.bb;
import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.structure.b;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

public final class UploadJob_Table extends b<UploadJob> {
    public static final c<Long> file_length = new c(UploadJob.class, "file_length");
    public static final c<String> file_path = new c(UploadJob.class, "file_path");
    public static final c<String> file_sig = new c(UploadJob.class, "file_sig");
    public static final c<Long> id = new c(UploadJob.class, "id");
    public static final c<Integer> state = new c(UploadJob.class, "state");
    public static final c<String> target_path = new c(UploadJob.class, "target_path");
    public static final c<Long> update_time = new c(UploadJob.class, "update_time");
    public static final c<String> upload_id = new c(UploadJob.class, "upload_id");
    /**
     * Ordered as the columns of getCreationQuery and getCompiledStatementQuery, not as the fields
     * are declared above.
     */
    public static final f[] ALL_COLUMN_PROPERTIES = new f[]{id, file_sig, file_path, target_path, file_length, state, upload_id, update_time};

    public UploadJob_Table(e databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, UploadJob model) {
        // Writes id first, then reuses the insert values so the other seven columns are listed
        // once.
        contentValues.put("`id`", Long.valueOf(model.getId()));
        bindToInsertValues(contentValues, model);
    }

    @Override
    public void bindToInsertValues(ContentValues values, UploadJob model) {
        // Because null becomes an empty string here, two jobs with a null signature both store an
        // empty signature, and the second insert then meets the unique file_sig constraint.
        values.put("`file_sig`", model.getFileSig() != null ? model.getFileSig() : "");
        values.put("`file_path`", model.getFilePath() != null ? model.getFilePath() : "");
        values.put("`target_path`", model.getTargetPath() != null ? model.getTargetPath() : "");
        values.put("`file_length`", Long.valueOf(model.getFileLength()));
        values.put("`state`", Integer.valueOf(model.getState()));
        // upload_id is put exactly as returned and may be stored as null, unlike the three text
        // columns above.
        values.put("`upload_id`", model.getUploadID());
        values.put("`update_time`", Long.valueOf(model.getUpdateTime()));
    }

    @Override
    public void bindToInsertStatement(g sqLiteStatement, UploadJob model, int start) {
        // Positions run from start + 1 to start + 7: start 0 fills the seven-placeholder insert
        // query, and start 1 leaves position 1 for id in the compiled query.
        if (model.getFileSig() != null) {
            sqLiteStatement.f(start + 1, model.getFileSig());
        } else {
            sqLiteStatement.f(start + 1, "");
        }
        if (model.getFilePath() != null) {
            sqLiteStatement.f(start + 2, model.getFilePath());
        } else {
            sqLiteStatement.f(start + 2, "");
        }
        if (model.getTargetPath() != null) {
            sqLiteStatement.f(start + 3, model.getTargetPath());
        } else {
            sqLiteStatement.f(start + 3, "");
        }
        sqLiteStatement.f(start + 4, model.getFileLength());
        // The int state is widened to long for the integer column.
        sqLiteStatement.f(start + 5, (long) model.getState());
        sqLiteStatement.c(start + 6, model.getUploadID());
        sqLiteStatement.f(start + 7, model.getUpdateTime());
    }

    @Override
    public void bindToStatement(g sqLiteStatement, UploadJob model) {
        sqLiteStatement.f(1, model.getId());
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public void bindToUpdateStatement(g sqLiteStatement, UploadJob model) {
        // id is passed at position 1 and again at position 9 for the WHERE clause, so an update
        // keeps the row's id.
        sqLiteStatement.f(1, model.getId());
        if (model.getFileSig() != null) {
            sqLiteStatement.f(2, model.getFileSig());
        } else {
            sqLiteStatement.f(2, "");
        }
        if (model.getFilePath() != null) {
            sqLiteStatement.f(3, model.getFilePath());
        } else {
            sqLiteStatement.f(3, "");
        }
        if (model.getTargetPath() != null) {
            sqLiteStatement.f(4, model.getTargetPath());
        } else {
            sqLiteStatement.f(4, "");
        }
        sqLiteStatement.f(5, model.getFileLength());
        sqLiteStatement.f(6, (long) model.getState());
        sqLiteStatement.c(7, model.getUploadID());
        sqLiteStatement.f(8, model.getUpdateTime());
        sqLiteStatement.f(9, model.getId());
    }

    @Override
    public void bindToDeleteStatement(g sqLiteStatement, UploadJob model) {
        sqLiteStatement.f(1, model.getId());
    }

    @Override
    public void loadFromCursor(y cursor, UploadJob model) {
        model.setId(cursor.d("id"));
        // The empty-string second arguments mirror the substitution the write methods make for
        // null text values; update_time gets 0L instead.
        model.setFileSig(cursor.f("file_sig", ""));
        model.setFilePath(cursor.f("file_path", ""));
        model.setTargetPath(cursor.f("target_path", ""));
        model.setFileLength(cursor.d("file_length"));
        model.setState(cursor.c("state"));
        model.setUploadID(cursor.f("upload_id"));
        model.setUpdateTime(cursor.f("update_time", 0L));
    }

    @Override
    public boolean exists(UploadJob model, x databaseWrapper) {
        // Ids of 0 or below are reported as absent without a query; otherwise the result depends
        // on the chained call given the id condition and the wrapper.
        return model.getId() > 0 && ed.c().f(UploadJob.class).f(new bb[]{getPrimaryConditionClause(model)}).d(databaseWrapper);
    }

    @Override
    public aa getPrimaryConditionClause(UploadJob model) {
        aa clause = aa.x();
        clause.f(id.f(Long.valueOf(model.getId())));
        return clause;
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public String getCompiledStatementQuery() {
        return "INSERT INTO `upload_job`(`id`,`file_sig`,`file_path`,`target_path`,`file_length`,`state`,`upload_id`,`update_time`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // ON CONFLICT FAIL applies to file_sig only: an insert or update that repeats an existing
        // signature fails rather than replacing the earlier row.
        return "CREATE TABLE IF NOT EXISTS `upload_job`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `file_sig` TEXT UNIQUE ON CONFLICT FAIL, `file_path` TEXT, `target_path` TEXT, `file_length` INTEGER, `state` INTEGER, `upload_id` TEXT, `update_time` INTEGER)";
    }

    @Override
    public final String getTableName() {
        return "`upload_job`";
    }

    @Override
    public final Class<UploadJob> getModelClass() {
        return UploadJob.class;
    }

    @Override
    public final UploadJob newInstance() {
        return new UploadJob();
    }

    @Override
    public final c getProperty(String columnName) {
        // Unknown column names fall through to the exception, so callers must pass one of the
        // eight backquoted forms after d.d.
        switch (d.d(columnName)) {
            case "`id`":
                return id;
            case "`file_sig`":
                return file_sig;
            case "`file_path`":
                return file_path;
            case "`target_path`":
                return target_path;
            case "`file_length`":
                return file_length;
            case "`state`":
                return state;
            case "`upload_id`":
                return upload_id;
            case "`update_time`":
                return update_time;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(UploadJob model, Number id) {
        // Narrows any Number to long, so an Integer 3 becomes 3L.
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(UploadJob model) {
        return Long.valueOf(model.getId());
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.int_.d<UploadJob> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.byte_.int_.f();
    }

    @Override
    public final f[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits id so AUTOINCREMENT assigns it; its seven placeholders match bindToInsertStatement
        // with start 0.
        return "INSERT INTO `upload_job`(`file_sig`,`file_path`,`target_path`,`file_length`,`state`,`upload_id`,`update_time`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // id is both set and matched, and bindToUpdateStatement passes the same value to both
        // positions.
        return "UPDATE `upload_job` SET `id`=?,`file_sig`=?,`file_path`=?,`target_path`=?,`file_length`=?,`state`=?,`upload_id`=?,`update_time`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by id alone, matching the single binding in bindToDeleteStatement.
        return "DELETE FROM `upload_job` WHERE `id`=?";
    }
}
