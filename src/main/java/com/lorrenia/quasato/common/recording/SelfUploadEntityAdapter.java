/*
 * Maps RecordingModel objects to the self_upload_entity table, which has three columns and uses
 * recording_id as its primary key. The recording_id column holds the model's file path, with an
 * empty string for null. upload_url holds the model's recordingId, and failed_times holds its
 * status. The insert, update and delete statements, and the existence check, all key rows on that
 * file path.
 */
package com.lorrenia.quasato.common.recording;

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

/**
 * This is generated code. Please do not modify
 */
public final class SelfUploadEntityAdapter extends b<RecordingModel> {


    /**
     * Built for the recording_id column of RecordingModel; getPrimaryConditionClause uses it to
     * match rows by file path.
     */
    public static final c<String> recordingIdProperty = new c<>((Class<?>) RecordingModel.class, "recording_id");

    public static final c<String> uploadUrlProperty = new c<>((Class<?>) RecordingModel.class, "upload_url");

    public static final c<Integer> failedTimesProperty = new c<>((Class<?>) RecordingModel.class, "failed_times");

    /**
     * Listed in the same order as the columns in the creation and insert queries.
     */
    public static final f[] allColumnProperties = new f[]{
            recordingIdProperty,
            uploadUrlProperty,
            failedTimesProperty};

    @Override
    public final Class<RecordingModel> getModelClass() {
        return RecordingModel.class;
    }

    @Override
    public final c getProperty(String columnName) {
        columnName = d.d(columnName);
        // Only the three backtick-quoted column names are accepted; any other name reaches default
        // and throws IllegalArgumentException.
        switch (columnName) {
            case "`recording_id`":
                return recordingIdProperty;
            case "`upload_url`":
                return uploadUrlProperty;
            case "`failed_times`":
                return failedTimesProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final f[] getAllColumnProperties() {
        return allColumnProperties;
    }

    @Override
    public final String getTableName() {
        return "`self_upload_entity`";
    }

    @Override
    public final RecordingModel newInstance() {
        return new RecordingModel();
    }

    public SelfUploadEntityAdapter(e databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, RecordingModel model) {
        // A null file path is stored as an empty string, so the key column never receives NULL.
        // Two models without a path share the same key.
        values.put("`recording_id`",
                model.getFilePath() != null ? model.getFilePath() :
                        "");
        values.put("`upload_url`",
                model.getRecordingId());
        values.put("`failed_times`",
                model.getStatus());
    }

    /**
     * Positions start+1 to start+3 match the three placeholders of the insert query, in column
     * order.
     */
    @Override
    public final void bindToInsertStatement(g statement, RecordingModel model, int start) {
        if (model.getFilePath() != null) {
            statement.f(1 + start, model.getFilePath());
        } else {
            statement.f(1 + start, "");
        }
        statement.c(2 + start,
                model.getRecordingId());
        statement.f(3 + start,
                model.getStatus());
    }

    @Override
    public final void bindToUpdateStatement(g statement, RecordingModel model) {
        if (model.getFilePath() != null) {
            statement.f(1, model.getFilePath());
        } else {
            statement.f(1, "");
        }
        statement.c(2,
                model.getRecordingId());
        statement.f(3,
                model.getStatus());

        // Position 4 fills the WHERE placeholder of the update query with the same file path. The
        // row is found by its current path, and the SET part rewrites the key with that same
        // value.
        if (model.getFilePath() != null) {
            statement.f( 4, model.getFilePath());
        } else {
            statement.f( 4, "");
        }

    }

    @Override
    public final void bindToDeleteStatement(g statement, RecordingModel model) {
        // The single placeholder of the delete query takes the file path, with an empty string for
        // null, to match what insert stored.
        if (model.getFilePath() != null) {
            statement.f(1, model.getFilePath());
        } else {
            statement.f(1, "");
        }

    }

    @Override
    public final void loadFromCursor(y cursor, RecordingModel model) {
        // Reads back into the same setters that insert wrote from: recording_id to the file path,
        // upload_url to recordingId, failed_times to status.
        model.setFilePath(cursor.f("recording_id", ""));
        model.setRecordingId(cursor.f("upload_url"));
        model.setStatus(cursor.f("failed_times", 0));
    }

    @Override
    public final boolean exists(RecordingModel model, x wrapper) {
        // Existence is judged only by the primary condition clause, which is the file path.
        return ed.c().f(RecordingModel.class).f(new bb[]{getPrimaryConditionClause(model)}).d(wrapper);
    }

    @Override
    public final aa getPrimaryConditionClause(RecordingModel model) {
        aa clause = aa.x();
        clause.f(recordingIdProperty.f(model.getFilePath()));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated creation calls harmless when the table already exists.
        return "CREATE TABLE IF NOT EXISTS `self_upload_entity`(`recording_id` TEXT, `upload_url` TEXT, `failed_times` INTEGER, PRIMARY KEY(`recording_id`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `self_upload_entity`(`recording_id`,`upload_url`,`failed_times`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `self_upload_entity` SET `recording_id`=?,`upload_url`=?,`failed_times`=? WHERE `recording_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `self_upload_entity` WHERE `recording_id`=?";
    }
}
