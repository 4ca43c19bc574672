/*
 * Maps PushRecord objects to and from rows of the DBNotificationQueue table for DBFlow's base
 * adapter. The column properties, the insert and update SQL strings and the bind methods all use
 * one fixed order of eleven columns, id first and bean last, so a positional binder and its SQL
 * string must change together. Writes go through the ContentValues binder or the statement
 * binders, and reads go through readFromCursor on an instance from createModel. The id column is
 * the primary key used by the update, delete and existence paths, and the untyped overrides at the
 * end cast their Object argument to PushRecord and delegate to the typed methods.
 */
package com.lorrenia.quasato.push.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.byte_.d;
import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.bb;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.structure.b;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

/**
 * DBFlow adapter for the `DBNotificationQueue` table.
 */
public final class NotificationQueueAdapter extends b {
    public static final c<String> idColumn = new c(PushRecord.class, "id");
    public static final c<String> uidColumn = new c(PushRecord.class, "uid");
    public static final c<Integer> statusColumn = new c(PushRecord.class, "status");
    public static final c<String> typeColumn = new c(PushRecord.class, "type");
    public static final c<String> showTypeColumn = new c(PushRecord.class, "showType");
    public static final c<String> triggerTypeColumn = new c(PushRecord.class, "trigger_type");
    public static final c<String> subTypeColumn = new c(PushRecord.class, "sub_type");
    public static final c<Long> startTimeColumn = new c(PushRecord.class, "start_time");
    public static final c<Long> endTimeColumn = new c(PushRecord.class, "end_time");
    public static final c<Integer> priorityColumn = new c(PushRecord.class, "priority");
    public static final c<String> beanColumn = new c(PushRecord.class, "bean");

    /**
     * Holds the same eleven properties in the same order as the column lists of the insert and
     * update SQL, and getAllColumnProperties returns this array as is.
     */
    public static final f[] allColumns = { NotificationQueueAdapter.idColumn,
            NotificationQueueAdapter.uidColumn, NotificationQueueAdapter.statusColumn,
            NotificationQueueAdapter.typeColumn, NotificationQueueAdapter.showTypeColumn,
            NotificationQueueAdapter.triggerTypeColumn, NotificationQueueAdapter.subTypeColumn,
            NotificationQueueAdapter.startTimeColumn, NotificationQueueAdapter.endTimeColumn,
            NotificationQueueAdapter.priorityColumn, NotificationQueueAdapter.beanColumn};

    @Override
    public final Class<PushRecord> getModelClass() {
        return PushRecord.class;
    }

    public final PushRecord createModel() {
        return new PushRecord();
    }

    @Override
    public final c getProperty(String aString) {
        // The name is passed through d.d before matching, and each case is a backtick-quoted
        // column name; any name outside these eleven columns, such as one from another table,
        // falls to the default and throws IllegalArgumentException.
        switch (d.d(aString)) {
            case "`id`":
                return idColumn;
            case "`uid`":
                return uidColumn;
            case "`status`":
                return statusColumn;
            case "`type`":
                return typeColumn;
            case "`showType`":
                return showTypeColumn;
            case "`trigger_type`":
                return triggerTypeColumn;
            case "`sub_type`":
                return subTypeColumn;
            case "`start_time`":
                return startTimeColumn;
            case "`end_time`":
                return endTimeColumn;
            case "`priority`":
                return priorityColumn;
            case "`bean`":
                return beanColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling" +
                        " the correct table's column");
        }
    }

    @Override
    public final f[] getAllColumnProperties() {
        return allColumns;
    }

    @Override
    public final String getTableName() {
        return "`DBNotificationQueue`";
    }

    public final void bindToContentValues(ContentValues aContentValues,
                                          PushRecord aModel) {
        // A null id is stored as an empty string so the primary key column always gets a value;
        // every other field is put as is, with the getShownCount value going into `status`,
        // getExtraData into `showType` and getMessage into `bean`.
        aContentValues.put("`id`", aModel.getUniqueId() != null ?
                aModel.getUniqueId() : "");
        aContentValues.put("`uid`", aModel.getTargetUserId());
        aContentValues.put("`status`", aModel.getShownCount());
        aContentValues.put("`type`", aModel.getPushType());
        aContentValues.put("`showType`", aModel.getExtraData());
        aContentValues.put("`trigger_type`", aModel.getTriggerType());
        aContentValues.put("`sub_type`", aModel.getTriggerSubType());
        aContentValues.put("`start_time`", aModel.getStartTime());
        aContentValues.put("`end_time`", aModel.getEndTime());
        aContentValues.put("`priority`", aModel.getPriority());
        aContentValues.put("`bean`", aModel.getMessage());
    }

    /**
     * Binds the eleven values in the insert query's column order, each position shifted by
     * aStartIndex; with aStartIndex 0 the id goes to position 1 and bean to 11, and with 5 they go
     * to 6 and 16.
     */
    public final void bindToStatement(g aStatement, PushRecord aModel, int aStartIndex) {
        if (aModel.getUniqueId() != null) {
            aStatement.f(1 + aStartIndex, aModel.getUniqueId());
        } else {
            aStatement.f(1 + aStartIndex, "");
        }
        aStatement.c(2 + aStartIndex, aModel.getTargetUserId());
        aStatement.f(3 + aStartIndex, aModel.getShownCount());
        aStatement.c(4 + aStartIndex, aModel.getPushType());
        aStatement.c(5 + aStartIndex, aModel.getExtraData());
        aStatement.c(6 + aStartIndex, aModel.getTriggerType());
        aStatement.c(7 + aStartIndex, aModel.getTriggerSubType());
        aStatement.f(8 + aStartIndex, aModel.getStartTime());
        aStatement.f(9 + aStartIndex, aModel.getEndTime());
        aStatement.f(10 + aStartIndex, aModel.getPriority());
        aStatement.c(11 + aStartIndex, aModel.getMessage());
    }

    /**
     * Fills the update statement: positions 1 to 11 match its SET list and position 12 matches its
     * WHERE `id`=? placeholder.
     */
    public final void bindToStatement(g aStatement, PushRecord aModel) {
        if (aModel.getUniqueId() != null) {
            aStatement.f(1, aModel.getUniqueId());
        } else {
            aStatement.f(1, "");
        }
        aStatement.c(2, aModel.getTargetUserId());
        aStatement.f(3, aModel.getShownCount());
        aStatement.c(4, aModel.getPushType());
        aStatement.c(5, aModel.getExtraData());
        aStatement.c(6, aModel.getTriggerType());
        aStatement.c(7, aModel.getTriggerSubType());
        aStatement.f(8, aModel.getStartTime());
        aStatement.f(9, aModel.getEndTime());
        aStatement.f(10, aModel.getPriority());
        aStatement.c(11, aModel.getMessage());
        // The id is bound a second time for the WHERE clause, with the same null-to-empty
        // substitution as position 1, so the row is found by the model's current id and its id
        // column is set to that same value.
        if (aModel.getUniqueId() != null) {
            aStatement.f(12, aModel.getUniqueId());
        } else {
            aStatement.f(12, "");
        }
    }

    /**
     * Position 1 is the only placeholder of the delete query, so a model with a null id targets
     * the row whose id is the empty string.
     */
    public final void bindIdToDeleteStatement(g aStatement, PushRecord aModel) {
        if (aModel.getUniqueId() != null) {
            aStatement.f(1, aModel.getUniqueId());
        } else {
            aStatement.f(1, "");
        }
    }

    /**
     * Reads each column by its unquoted name into the matching setter, the reverse of
     * bindToContentValues; the id read passes "" and the two time reads and the priority read pass
     * a typed null as a second argument.
     */
    public final void readFromCursor(y aCursor, PushRecord aModel) {
        aModel.setUniqueId(aCursor.f("id", ""));
        aModel.setTargetUserId(aCursor.f("uid"));
        aModel.setShownCount(aCursor.c("status"));
        aModel.setPushType(aCursor.f("type"));
        aModel.setExtraData(aCursor.f("showType"));
        aModel.setTriggerType(aCursor.f("trigger_type"));
        aModel.setTriggerSubType(aCursor.f("sub_type"));
        aModel.setStartTime(aCursor.f("start_time", (Long) null));
        aModel.setEndTime(aCursor.f("end_time", (Long) null));
        aModel.setPriority(aCursor.f("priority", (Integer) null));
        aModel.setMessage(aCursor.f("bean"));
    }

    /**
     * The lookup uses the clause that getPrimaryClause builds and runs against the given database
     * wrapper, so existence depends only on the id column.
     */
    public final boolean modelExists(PushRecord aModel, x aDatabaseWrapper) {
        return ed.c().f(PushRecord.class).f(new bb[] { this.getPrimaryClause(aModel) })
                .d(aDatabaseWrapper);
    }

    public final aa getPrimaryClause(PushRecord aModel) {
        aa clause = aa.x();
        // Uses getUniqueId as it stands, without the empty-string substitution that the binders
        // apply.
        clause.f(NotificationQueueAdapter.idColumn.f(aModel.getUniqueId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DBNotificationQueue`(`id`,`uid`,`status`,`type`,`showType`,`trigger_type`,`sub_type`,`start_time`,`end_time`,`priority`,`bean`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The id is the TEXT primary key and the times and priority are INTEGER columns; IF NOT
        // EXISTS leaves a table that already exists as it is.
        return "CREATE TABLE IF NOT EXISTS `DBNotificationQueue`(`id` TEXT, `uid` TEXT, `status` INTEGER, `type` TEXT, `showType` TEXT, `trigger_type` TEXT, `sub_type` TEXT, `start_time` INTEGER, `end_time` INTEGER, `priority` INTEGER, `bean` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has twelve placeholders, eleven for SET and a twelfth for the WHERE id, matching the
        // two-argument bindToStatement.
        return "UPDATE `DBNotificationQueue` SET `id`=?,`uid`=?,`status`=?,`type`=?,`showType`=?,`trigger_type`=?,`sub_type`=?,`start_time`=?,`end_time`=?,`priority`=?,`bean`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DBNotificationQueue` WHERE `id`=?";
    }

    public NotificationQueueAdapter(e aDatabaseHolder) {
        super(aDatabaseHolder);
    }

    /**
     * Each override below casts its Object argument to PushRecord, so passing any other type
     * throws ClassCastException.
     */
    @Override
    public void bindToDeleteStatement(g aStatement, Object aModel) {
        this.bindIdToDeleteStatement(aStatement, (PushRecord)aModel);
    }

    @Override
    public void bindToInsertStatement(g aStatement, Object aModel, int aStartIndex) {
        // Inserts use the offset-based binder, which fills the insert query's placeholders
        // starting after aStartIndex.
        this.bindToStatement(aStatement, (PushRecord)aModel, aStartIndex);
    }

    @Override
    public void bindToInsertValues(ContentValues aContentValues, Object aModel) {
        this.bindToContentValues(aContentValues, (PushRecord)aModel);
    }

    @Override
    public void bindToUpdateStatement(g aStatement, Object aModel) {
        // Updates need all twelve placeholders bound, so this delegates to the overload without an
        // offset.
        this.bindToStatement(aStatement, (PushRecord)aModel);
    }

    @Override
    public boolean exists(Object aModel, x aDatabaseWrapper) {
        return this.modelExists((PushRecord)aModel, aDatabaseWrapper);
    }

    @Override
    public aa getPrimaryConditionClause(Object aModel) {
        return this.getPrimaryClause((PushRecord)aModel);
    }

    @Override
    public void loadFromCursor(y aCursor, Object aModel) {
        this.readFromCursor(aCursor, (PushRecord)aModel);
    }

    @Override
    public Object newInstance() {
        return this.createModel();
    }
}
