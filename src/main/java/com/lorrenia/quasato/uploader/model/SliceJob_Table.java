/*
 * Maps SliceJob objects to rows of the slice_job table and back. The eight static column
 * properties name the columns, the bind methods place model values at the placeholder positions of
 * the SQL strings at the end of the class, and loadFromCursor reads a row back into a new or
 * reused model. Null file and target paths are written as empty strings on every write path, and
 * loadFromCursor passes an empty string for the same two columns, so the two directions agree. The
 * id is the auto-increment key and the only column used to find, update or delete a row.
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

public final class SliceJob_Table extends b<SliceJob> {
    public static final c<Long> length = new c(SliceJob.class, "length");
    public static final c<String> file_path = new c(SliceJob.class, "file_path");
    public static final c<Long> id = new c(SliceJob.class, "id");
    public static final c<Long> offset_position = new c(SliceJob.class, "offset_position");
    public static final c<Integer> state = new c(SliceJob.class, "state");
    public static final c<String> target_path = new c(SliceJob.class, "target_path");
    public static final c<String> upload_id = new c(SliceJob.class, "upload_id");
    public static final c<Long> upload_job_id = new c(SliceJob.class, "upload_job_id");
    /**
     * Ordered as the columns of getCreationQuery and getCompiledStatementQuery, not as the fields
     * are declared above.
     */
    public static final f[] ALL_COLUMN_PROPERTIES = new f[]{id, upload_job_id, offset_position, length, file_path, target_path, state, upload_id};

    public SliceJob_Table(e databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, SliceJob model) {
        // Writes id first, then reuses the insert values so the remaining seven columns are listed
        // in one place.
        contentValues.put("`id`", Long.valueOf(model.getId()));
        bindToInsertValues(contentValues, model);
    }

    @Override
    public void bindToInsertValues(ContentValues values, SliceJob model) {
        values.put("`upload_job_id`", Long.valueOf(model.getUploadJobID()));
        values.put("`offset_position`", Long.valueOf(model.getOffsetPosition()));
        values.put("`length`", Long.valueOf(model.getLength()));
        // Null paths become empty strings, while upload_id below is put exactly as returned and
        // may therefore be stored as null.
        values.put("`file_path`", model.getFilePath() != null ? model.getFilePath() : "");
        values.put("`target_path`", model.getTargetPath() != null ? model.getTargetPath() : "");
        values.put("`state`", Integer.valueOf(model.getState()));
        values.put("`upload_id`", model.getUploadID());
    }

    @Override
    public void bindToInsertStatement(g sqLiteStatement, SliceJob model, int start) {
        // Positions run from start + 1 to start + 7: start 0 fills the seven-placeholder insert
        // query, and start 1 leaves position 1 for id in the eight-placeholder compiled query.
        sqLiteStatement.f(start + 1, model.getUploadJobID());
        sqLiteStatement.f(start + 2, model.getOffsetPosition());
        sqLiteStatement.f(start + 3, model.getLength());
        if (model.getFilePath() != null) {
            sqLiteStatement.f(start + 4, model.getFilePath());
        } else {
            sqLiteStatement.f(start + 4, "");
        }
        if (model.getTargetPath() != null) {
            sqLiteStatement.f(start + 5, model.getTargetPath());
        } else {
            sqLiteStatement.f(start + 5, "");
        }
        // The int state is widened to long for the integer column.
        sqLiteStatement.f(start + 6, (long) model.getState());
        sqLiteStatement.c(start + 7, model.getUploadID());
    }

    @Override
    public void bindToStatement(g sqLiteStatement, SliceJob model) {
        sqLiteStatement.f(1, model.getId());
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public void bindToUpdateStatement(g sqLiteStatement, SliceJob model) {
        // id is passed at position 1 and again at position 9 for the WHERE clause, so an update
        // keeps the row's id unchanged.
        sqLiteStatement.f(1, model.getId());
        sqLiteStatement.f(2, model.getUploadJobID());
        sqLiteStatement.f(3, model.getOffsetPosition());
        sqLiteStatement.f(4, model.getLength());
        if (model.getFilePath() != null) {
            sqLiteStatement.f(5, model.getFilePath());
        } else {
            sqLiteStatement.f(5, "");
        }
        if (model.getTargetPath() != null) {
            sqLiteStatement.f(6, model.getTargetPath());
        } else {
            sqLiteStatement.f(6, "");
        }
        sqLiteStatement.f(7, (long) model.getState());
        sqLiteStatement.c(8, model.getUploadID());
        sqLiteStatement.f(9, model.getId());
    }

    @Override
    public void bindToDeleteStatement(g sqLiteStatement, SliceJob model) {
        sqLiteStatement.f(1, model.getId());
    }

    @Override
    public void loadFromCursor(y cursor, SliceJob model) {
        model.setId(cursor.d("id"));
        model.setUploadJobID(cursor.d("upload_job_id"));
        model.setOffsetPosition(cursor.d("offset_position"));
        model.setLength(cursor.d("length"));
        // The empty-string second argument mirrors the substitution the write methods make for
        // null paths.
        model.setFilePath(cursor.f("file_path", ""));
        model.setTargetPath(cursor.f("target_path", ""));
        model.setState(cursor.c("state"));
        model.setUploadID(cursor.f("upload_id"));
    }

    @Override
    public boolean exists(SliceJob model, x databaseWrapper) {
        // Ids of 0 or below are reported as absent without a query; otherwise the result depends
        // on the chained call given the id condition and the wrapper.
        return model.getId() > 0 && ed.c().f(SliceJob.class).f(new bb[]{getPrimaryConditionClause(model)}).d(databaseWrapper);
    }

    @Override
    public aa getPrimaryConditionClause(SliceJob model) {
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
        return "INSERT INTO `slice_job`(`id`,`upload_job_id`,`offset_position`,`length`,`file_path`,`target_path`,`state`,`upload_id`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // upload_job_id has no REFERENCES clause in this schema, so no constraint here ties its
        // value to another table.
        return "CREATE TABLE IF NOT EXISTS `slice_job`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `upload_job_id` INTEGER, `offset_position` INTEGER, `length` INTEGER, `file_path` TEXT, `target_path` TEXT, `state` INTEGER, `upload_id` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`slice_job`";
    }

    @Override
    public final Class<SliceJob> getModelClass() {
        return SliceJob.class;
    }

    @Override
    public final SliceJob newInstance() {
        return new SliceJob();
    }

    @Override
    public final c getProperty(String columnName) {
        // Unknown names, including names that differ only in quoting from the forms below, fall to
        // the exception.
        switch (d.d(columnName)) {
            case "`id`":
                return id;
            case "`upload_job_id`":
                return upload_job_id;
            case "`offset_position`":
                return offset_position;
            case "`length`":
                return length;
            case "`file_path`":
                return file_path;
            case "`target_path`":
                return target_path;
            case "`state`":
                return state;
            case "`upload_id`":
                return upload_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(SliceJob model, Number id) {
        // Narrows any Number to long, so an Integer 12 becomes 12L.
        model.setId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(SliceJob model) {
        return Long.valueOf(model.getId());
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.int_.d<SliceJob> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.byte_.int_.f();
    }

    @Override
    public final f[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits id so AUTOINCREMENT assigns it; the seven placeholders match bindToInsertStatement
        // with start 0.
        return "INSERT INTO `slice_job`(`upload_job_id`,`offset_position`,`length`,`file_path`,`target_path`,`state`,`upload_id`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // id is both set and matched; bindToUpdateStatement passes the same value to both
        // positions.
        return "UPDATE `slice_job` SET `id`=?,`upload_job_id`=?,`offset_position`=?,`length`=?,`file_path`=?,`target_path`=?,`state`=?,`upload_id`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by id alone, matching the single binding in bindToDeleteStatement.
        return "DELETE FROM `slice_job` WHERE `id`=?";
    }
}
