/*
 * Maps TweetDraft objects to rows of the tweet_draft table and back. Static column properties
 * describe the five columns, the bind methods place model values at the placeholder positions of
 * the SQL strings below, and loadFields reads a row back into a model. Every write path goes
 * through putNonIdValues or bindInsertArgs, so the order uid, create_time, send_state,
 * draft_composer is defined once and reused by the full, insert and content-value forms. The
 * payload column always passes through the single composerConverter held by this adapter instance.
 */
package com.lorrenia.quasato.tweet.dao;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.bb;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.if_.z;
import com.raizlabs.android.dbflow.structure.b;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

public final class TweetDraft_Table extends b<TweetDraft> {
    public static final com.raizlabs.android.dbflow.byte_.do_.do_.c<Long> ID = new com.raizlabs.android.dbflow.byte_.do_.do_.c(TweetDraft.class, "id");
    public static final com.raizlabs.android.dbflow.byte_.do_.do_.d<String, TweetDraft.DraftPayload> DRAFT_COMPOSER = new com.raizlabs.android.dbflow.byte_.do_.do_.d(TweetDraft.class, "draft_composer", true, new com.raizlabs.android.dbflow.byte_.do_.do_.d.f() {
        // Resolves the converter held by the registered table adapter.
        @Override
        public z f(Class<?> db) {
            // The cast throws ClassCastException if FlowManager.g returns anything other than a
            // TweetDraft_Table for this class.
            return ((TweetDraft_Table) FlowManager.g(db)).composerConverter;
        }
    });
    public static final com.raizlabs.android.dbflow.byte_.do_.do_.c<Long> CREATE_TIME = new com.raizlabs.android.dbflow.byte_.do_.do_.c(TweetDraft.class, "create_time");
    public static final com.raizlabs.android.dbflow.byte_.do_.do_.c<Integer> SEND_STATE = new com.raizlabs.android.dbflow.byte_.do_.do_.c(TweetDraft.class, "send_state");
    public static final com.raizlabs.android.dbflow.byte_.do_.do_.c<String> UID = new com.raizlabs.android.dbflow.byte_.do_.do_.c(TweetDraft.class, "uid");
    /**
     * Ordered id, uid, create_time, send_state, draft_composer, which is the column order of
     * getCreationQuery and getCompiledStatementQuery rather than the declaration order of the
     * fields above.
     */
    public static final com.raizlabs.android.dbflow.byte_.do_.do_.f[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.byte_.do_.do_.f[]{ID, UID, CREATE_TIME, SEND_STATE, DRAFT_COMPOSER};
    /**
     * Instance field, created with the adapter, so the static DRAFT_COMPOSER property can only
     * reach it through an adapter object.
     */
    private final TweetDraft.DraftConverter composerConverter = new TweetDraft.DraftConverter();

    public TweetDraft_Table(e databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, TweetDraft model) {
        putAllValues(contentValues, model);
    }

    @Override
    public void bindToDeleteStatement(g sqLiteStatement, TweetDraft model) {
        bindDeleteArgs(sqLiteStatement, model);
    }

    @Override
    public void bindToInsertStatement(g sqLiteStatement, TweetDraft model, int start) {
        bindInsertArgs(sqLiteStatement, model, start);
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, TweetDraft model) {
        // Leaves out id so the database assigns it through AUTOINCREMENT; bindToContentValues is
        // the variant that also writes id.
        putNonIdValues(contentValues, model);
    }

    @Override
    public void bindToStatement(g sqLiteStatement, TweetDraft model) {
        bindFullStatement(sqLiteStatement, model);
    }

    @Override
    public void bindToUpdateStatement(g sqLiteStatement, TweetDraft model) {
        bindUpdateArgs(sqLiteStatement, model);
    }

    @Override
    public boolean exists(TweetDraft model, x databaseWrapper) {
        return existsInDb(model, databaseWrapper);
    }

    @Override
    public String getAutoIncrementingColumnName() {
        // Must name the AUTOINCREMENT column in getCreationQuery, the same column that setId and
        // getId map to the draft id.
        return "id";
    }

    @Override
    public Number getAutoIncrementingId(TweetDraft model) {
        return getId(model);
    }

    @Override
    public String getCompiledStatementQuery() {
        // Five placeholders including id; bindFullStatement fills them by putting id at 1 and the
        // other four at 2 to 5.
        return "INSERT INTO `tweet_draft`(`id`,`uid`,`create_time`,`send_state`,`draft_composer`) VALUES (?,?,?,?,?)";
    }

    @Override
    public aa getPrimaryConditionClause(TweetDraft model) {
        return buildPrimaryCondition(model);
    }

    @Override
    public void loadFromCursor(y cursor, TweetDraft model) {
        loadFields(cursor, model);
    }

    @Override
    public TweetDraft newInstance() {
        return createModel();
    }

    @Override
    public void updateAutoIncrement(TweetDraft model, Number id) {
        setId(model, id);
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `tweet_draft`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT, `create_time` INTEGER, `send_state` INTEGER, `draft_composer` TEXT)";
    }

    @Override
    public final String getTableName() {
        return "`tweet_draft`";
    }

    @Override
    public final Class<TweetDraft> getModelClass() {
        return TweetDraft.class;
    }

    public final TweetDraft createModel() {
        return new TweetDraft();
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.do_.do_.c getProperty(String columnName) {
        int i = -1;
        // Two-step lookup: the string from d.d is matched against backquoted names to pick an
        // index, then the index picks the property. For example "`uid`" gives i = 1 and returns
        // UID, while a name matching no case leaves i at -1 and reaches the exception.
        switch (com.raizlabs.android.dbflow.byte_.d.d(columnName)) {
            case "`draft_composer`":
                i = 4;
                break;
            case "`send_state`":
                i = 3;
                break;
            case "`create_time`":
                i = 2;
                break;
            case "`id`":
                i = 0;
                break;
            case "`uid`":
                i = 1;
                break;
        }
        switch (i) {
            case 0:
                return ID;
            case 1:
                return UID;
            case 2:
                return CREATE_TIME;
            case 3:
                return SEND_STATE;
            case 4:
                return DRAFT_COMPOSER;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final void setId(TweetDraft model, Number id) {
        // Narrows any Number to long, so an Integer 7 is stored as 7L.
        model.setDraftId(id.longValue());
    }

    public final Number getId(TweetDraft model) {
        return Long.valueOf(model.getDraftId());
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.int_.d<TweetDraft> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.byte_.int_.f();
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.do_.do_.f[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits id; bindInsertArgs with start 0 fills its four placeholders at positions 1 to 4.
        return "INSERT INTO `tweet_draft`(`uid`,`create_time`,`send_state`,`draft_composer`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // id appears twice: position 1 sets the column and position 6 in the WHERE clause selects
        // the row, and bindUpdateArgs passes getDraftId to both, so this statement never changes
        // the id.
        return "UPDATE `tweet_draft` SET `id`=?,`uid`=?,`create_time`=?,`send_state`=?,`draft_composer`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `tweet_draft` WHERE `id`=?";
    }

    public final void putNonIdValues(ContentValues values, TweetDraft model) {
        values.put("`uid`", model.getDraftKey());
        values.put("`create_time`", Long.valueOf(model.getTimestamp()));
        values.put("`send_state`", Integer.valueOf(model.getDraftState()));
        // A null payload is stored as null instead of being handed to the converter.
        values.put("`draft_composer`", model.getPayload() != null ? this.composerConverter.f(model.getPayload()) : null);
    }

    public final void putAllValues(ContentValues values, TweetDraft model) {
        values.put("`id`", Long.valueOf(model.getDraftId()));
        putNonIdValues(values, model);
    }

    /**
     * start shifts every position: 0 fills the four-placeholder insert query, and 1 leaves
     * position 1 for id in the five-placeholder compiled query. The int draft state is widened to
     * long.
     */
    public final void bindInsertArgs(g sqLiteStatement, TweetDraft model, int start) {
        sqLiteStatement.c(start + 1, model.getDraftKey());
        sqLiteStatement.f(start + 2, model.getTimestamp());
        sqLiteStatement.f(start + 3, (long) model.getDraftState());
        sqLiteStatement.c(start + 4, model.getPayload() != null ? this.composerConverter.f(model.getPayload()) : null);
    }

    public final void bindFullStatement(g sqLiteStatement, TweetDraft model) {
        sqLiteStatement.f(1, model.getDraftId());
        bindInsertArgs(sqLiteStatement, model, 1);
    }

    public final void bindUpdateArgs(g sqLiteStatement, TweetDraft model) {
        sqLiteStatement.f(1, model.getDraftId());
        sqLiteStatement.c(2, model.getDraftKey());
        sqLiteStatement.f(3, model.getTimestamp());
        sqLiteStatement.f(4, (long) model.getDraftState());
        sqLiteStatement.c(5, model.getPayload() != null ? this.composerConverter.f(model.getPayload()) : null);
        sqLiteStatement.f(6, model.getDraftId());
    }

    public final void bindDeleteArgs(g sqLiteStatement, TweetDraft model) {
        sqLiteStatement.f(1, model.getDraftId());
    }

    public final void loadFields(y cursor, TweetDraft model) {
        model.setDraftId(cursor.d("id"));
        model.setDraftKey(cursor.f("uid"));
        model.setTimestamp(cursor.f("create_time", 0L));
        model.setDraftState(cursor.f("send_state", 0));
        // When the column is missing (index -1) or holds null, the converter is still called with
        // null rather than skipped, so the payload is always set from the converter's result.
        int index_draft_composer = cursor.getColumnIndex("draft_composer");
        if (index_draft_composer == -1 || cursor.isNull(index_draft_composer)) {
            model.setPayload(this.composerConverter.f((String) null));
        } else {
            model.setPayload(this.composerConverter.f(cursor.getString(index_draft_composer)));
        }
    }

    public final boolean existsInDb(TweetDraft model, x databaseWrapper) {
        // An id of 0 or below returns false without touching the database; otherwise the answer
        // comes from the chained call built on the id condition from buildPrimaryCondition and the
        // given wrapper.
        return model.getDraftId() > 0 && ed.c().f(TweetDraft.class).f(new bb[]{buildPrimaryCondition(model)}).d(databaseWrapper);
    }

    public final aa buildPrimaryCondition(TweetDraft model) {
        aa clause = aa.x();
        // The clause holds a single id-based condition, the same key used in the WHERE of the
        // update and delete queries.
        clause.f(ID.f(Long.valueOf(model.getDraftId())));
        return clause;
    }
}
