/*
 * Maps CaptureDraft objects to rows of the `capture_draft` table through the DBFlow ModelAdapter
 * hooks. The hooks supply the table's SQL text, bind model fields to statement placeholders or
 * ContentValues, read rows back from a cursor and match rows by the auto-increment id. The
 * DraftContent value is the only field that is not a plain number. It passes through one
 * DraftConverter owned by the adapter in both directions, and null content becomes SQL NULL.
 * Column names differ from the model's getters: create_from holds the business type, state holds
 * the media type and type holds the content type.
 */
package com.quasato.lorrenia.capturelib.capture.convert;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CaptureDraftTable extends ModelAdapter<CaptureDraft> {
    public final static Property<Long> ID_COLUMN = new Property(CaptureDraft.class, "id");
    public final static Property<Long> CREATE_TIME_COLUMN = new Property(CaptureDraft.class, "create_time");
    public final static Property<Integer> CREATE_FROM_COLUMN = new Property(CaptureDraft.class, "create_from");
    public final static Property<Integer> STATE_COLUMN = new Property(CaptureDraft.class, "state");
    public final static Property<Integer> TYPE_COLUMN = new Property(CaptureDraft.class, "type");
    /**
     * The converter is not held statically: the getter asks FlowManager for the adapter registered
     * for the model class and takes that adapter's composerConverter.
     */
    public final static TypeConvertedProperty<String, CaptureDraft.DraftContent> DRAFT_COMPOSER_COLUMN = new TypeConvertedProperty<String, CaptureDraft.DraftContent>(CaptureDraft.class, "draft_composer", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((CaptureDraftTable) FlowManager.getInstanceAdapter(modelClass)).composerConverter;
                }
            });

    public final static Property<Integer> RECORD_MODE_COLUMN = new Property(CaptureDraft.class, "record_mode");

    /**
     * This order matches the column order of the creation, insert and update queries below.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID_COLUMN, CREATE_TIME_COLUMN, CREATE_FROM_COLUMN, STATE_COLUMN, TYPE_COLUMN, DRAFT_COMPOSER_COLUMN, RECORD_MODE_COLUMN};

    private final CaptureDraft.DraftConverter composerConverter;

    public CaptureDraftTable(DatabaseDefinition dbFlowDatabase) {
        super(dbFlowDatabase);
        composerConverter = new CaptureDraft.DraftConverter();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String name) {
        // Quoting first lets both "id" and "`id`" match the backticked cases. Any name outside
        // these seven columns throws rather than returning null.
        name = QueryBuilder.quoteIfNeeded(name);
        switch (name) {
            case "`id`":
                return ID_COLUMN;
            case "`create_time`":
                return CREATE_TIME_COLUMN;
            case "`create_from`":
                return CREATE_FROM_COLUMN;
            case "`state`":
                return STATE_COLUMN;
            case "`type`":
                return TYPE_COLUMN;
            case "`draft_composer`":
                return DRAFT_COMPOSER_COLUMN;
            case "`record_mode`":
                return RECORD_MODE_COLUMN;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final java.lang.String getTableName() {
        return "`capture_draft`";
    }

    @Override
    public final java.lang.String getAutoIncrementingColumnName() {
        // Returned unquoted, unlike the table name, because it names the column itself.
        return "id";
    }

    @Override
    public final java.lang.String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `capture_draft`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `create_from` INTEGER, `state` INTEGER, `type` INTEGER, `draft_composer` TEXT, `record_mode` INTEGER)";
    }

    @Override
    public final ModelSaver<CaptureDraft> createSingleModelSaver() {
        // The auto-increment saver inserts without an id, then writes the generated key back into
        // the model through updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CaptureDraft model) {
        // The id is not put here, so an insert through ContentValues lets SQLite assign it.
        // bindToContentValues adds the id before calling this method.
        values.put("`create_time`", model.getCreateTime());
        values.put("`create_from`", model.getBusinessType());
        values.put("`state`", model.getMediaType());
        values.put("`type`", model.getContentType());
        CaptureDraft.DraftContent draftcomposer = model.getContent();
        // Null content is stored as SQL NULL instead of being passed to the converter.
        values.put("`draft_composer`", draftcomposer != null ? composerConverter.getDBValue(draftcomposer) : null);
        values.put("`record_mode`", model.getRecordMode());
    }

    @Override
    public final void bindToStatement(DatabaseStatement wrapper, CaptureDraft model) {
        // Index 1 takes the id and the other six fields follow at offset 1 (indexes 2 to 7). This
        // fills the seven placeholders of getCompiledStatementQuery.
        wrapper.bindLong(1, model.getDraftId());
        bindToInsertStatement(wrapper, model, 1);
    }

    @Override
    public final void bindToContentValues(ContentValues values, CaptureDraft model) {
        values.put("`id`", model.getDraftId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement wrapper, CaptureDraft model, int start) {
        // Indexes are start plus 1 to 6. With start 0 they fill the six placeholders of
        // getInsertStatementQuery. With start 1 they shift to 2 to 7, behind an id bound at index
        // 1.
        wrapper.bindLong(start + 1, model.getCreateTime());
        wrapper.bindLong(start + 2, model.getBusinessType());
        wrapper.bindLong(start + 3, model.getMediaType());
        wrapper.bindLong(start + 4, model.getContentType());
        CaptureDraft.DraftContent draftcomposer = model.getContent();
        wrapper.bindStringOrNull(start + 5, draftcomposer != null ? composerConverter.getDBValue(draftcomposer) : null);
        wrapper.bindLong(start + 6, model.getRecordMode());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement wrapper, CaptureDraft model) {
        // Index 1 sets the id column and index 8 feeds the WHERE clause. Both take the same draft
        // id, so an update never moves a row to another key.
        wrapper.bindLong(1, model.getDraftId());
        wrapper.bindLong(2, model.getCreateTime());
        wrapper.bindLong(3, model.getBusinessType());
        wrapper.bindLong(4, model.getMediaType());
        wrapper.bindLong(5, model.getContentType());
        CaptureDraft.DraftContent draftcomposer = model.getContent();
        wrapper.bindStringOrNull(6, draftcomposer != null ? composerConverter.getDBValue(draftcomposer) : null);
        wrapper.bindLong(7, model.getRecordMode());
        wrapper.bindLong(8, model.getDraftId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement wrapper, CaptureDraft model) {
        wrapper.bindLong(1, model.getDraftId());
    }

    @Override
    public final void updateAutoIncrement(CaptureDraft model, java.lang.Number id) {
        // Receives the key SQLite generated for a fresh insert, so later updates and deletes
        // target that row.
        model.setDraftId(id.longValue());
    }

    @Override
    public final java.lang.Number getAutoIncrementingId(CaptureDraft model) {
        return model.getDraftId();
    }

    @Override
    public final java.lang.String getInsertStatementQuery() {
        return "INSERT INTO `capture_draft`(`create_time`,`create_from`,`state`,`type`,`draft_composer`,`record_mode`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final java.lang.String getCompiledStatementQuery() {
        return "INSERT INTO `capture_draft`(`id`,`create_time`,`create_from`,`state`,`type`,`draft_composer`,`record_mode`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final java.lang.Class<CaptureDraft> getModelClass() {
        return CaptureDraft.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CaptureDraft model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID_COLUMN.eq(model.getDraftId()));
        return clause;
    }

    @Override
    public final java.lang.String getUpdateStatementQuery() {
        return "UPDATE `capture_draft` SET `id`=?,`create_time`=?,`create_from`=?,`state`=?,`type`=?,`draft_composer`=?,`record_mode`=? WHERE `id`=?";
    }

    @Override
    public final java.lang.String getDeleteStatementQuery() {
        return "DELETE FROM `capture_draft` WHERE `id`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CaptureDraft model) {
        // The other columns fall back to 0 when absent or NULL.
        model.setDraftId(cursor.getLongOrDefault("id"));
        model.setCreateTime(cursor.getLongOrDefault("create_time", 0L));
        model.setBusinessType(cursor.getIntOrDefault("create_from", 0));
        model.setMediaType(cursor.getIntOrDefault("state", 0));
        model.setContentType(cursor.getIntOrDefault("type", 0));
        // A column that is missing or NULL still calls the converter with null, so the converter
        // decides what content the model gets instead of keeping the old value.
        int index_Content = cursor.getColumnIndex("draft_composer");
        if (index_Content != -1 && !cursor.isNull(index_Content)) {
            model.setContent(composerConverter.getModelValue(cursor.getString(index_Content)));
        } else {
            model.setContent(composerConverter.getModelValue((java.lang.String) null));
        }
        model.setRecordMode(cursor.getIntOrDefault("record_mode", 0));
    }

    @Override
    public final CaptureDraft newInstance() {
        return new CaptureDraft();
    }

    @Override
    public final boolean exists(CaptureDraft model, DatabaseWrapper wrapper) {
        // An id of 0 or below counts as never saved and short-circuits without a query. Otherwise
        // the count query checks for a row with the same id.
        return !(model.getDraftId() <= 0L) &&
                SQLite.selectCountOf()
                        .from(CaptureDraft.class)
                        .where(getPrimaryConditionClause(model))
                        .hasData(wrapper);
    }
}
