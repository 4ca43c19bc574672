/*
 * Maps PropsDbModel objects to the SQLite table `props`. It declares one column property per
 * field, supplies the SQL text for creating, inserting, updating and deleting rows, binds model
 * fields to those statements by position, and loads rows back from a cursor. The Boolean
 * isPkgDownloaded field is stored in an INTEGER column through boolConverter, which the
 * constructor fetches from the database definition. The id column is the autoincrement primary
 * key, so the insert statement leaves it out, while update, delete and exists all select rows by
 * it.
 */
package com.lorrenia.quasato.general.database.props;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.byte_.do_.aa;
import com.raizlabs.android.dbflow.byte_.do_.bb;
import com.raizlabs.android.dbflow.byte_.do_.do_.c;
import com.raizlabs.android.dbflow.byte_.do_.do_.d;
import com.raizlabs.android.dbflow.byte_.do_.do_.f;
import com.raizlabs.android.dbflow.byte_.do_.ed;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.a;
import com.raizlabs.android.dbflow.config.e;
import com.raizlabs.android.dbflow.if_.z;
import com.raizlabs.android.dbflow.structure.b;
import com.raizlabs.android.dbflow.structure.if_.g;
import com.raizlabs.android.dbflow.structure.if_.x;
import com.raizlabs.android.dbflow.structure.if_.y;

/**
 * This is generated code. Do not modify. Modify the Table or the Column directly.
 */
public final class PropsTable extends b<PropsDbModel> {


    /**
     * The id column property; getPrimaryConditionClause builds its equality match from it, and
     * getProperty returns it for the name `id`.
     */
    public static final c<Long> ID = new c<>(PropsDbModel.class, "id");

    public static final c<Long> PROPS_ID = new c<>(PropsDbModel.class, "propsId");

    public static final c<String> NAME = new c<>(PropsDbModel.class, "name");

    public static final c<String> ICON_URL = new c<>(PropsDbModel.class, "iconUrl");

    public static final c<String> PKG_URL = new c<>(PropsDbModel.class, "pkgUrl");

    public static final c<String> PKG_LOCAL_URL = new c<>(PropsDbModel.class, "pkgLocalUrl");

    /**
     * Takes Integer and Boolean as type arguments, matching the INTEGER column and the Boolean
     * model value; the callback below supplies the converter between the two.
     */
    public static final d<Integer, Boolean> IS_PKG_DOWNLOADED = new d<>(PropsDbModel.class, "isPkgDownloaded", true,
        new d.f() {
            @Override
            public z f(Class<?> table) {
                // Casts the object returned by FlowManager.g(table) to PropsTable to reach its
                // boolConverter, so any other returned type throws ClassCastException.
                return ((PropsTable) FlowManager.g(table)).boolConverter;
            }
        });

    public static final c<Long> UPDATE_TIME = new c<>(PropsDbModel.class, "updateTime");

    /**
     * Lists the columns in the same order as the creation query and the full insert query.
     */
    public static final f[] ALL_COLUMNS = new f[]{ID, PROPS_ID, NAME, ICON_URL, PKG_URL, PKG_LOCAL_URL, IS_PKG_DOWNLOADED, UPDATE_TIME};

    private final com.raizlabs.android.dbflow.if_.d boolConverter;

    public PropsTable(a databaseDefinition, e holderDefinition) {
        super(holderDefinition);
        // The cast throws ClassCastException if the converter registered for Boolean is not an
        // if_.d; every boolean bind and load in this class goes through this field.
        boolConverter = (com.raizlabs.android.dbflow.if_.d) databaseDefinition.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final Class<PropsDbModel> getModelClass() {
        return PropsDbModel.class;
    }

    @Override
    public final String getTableName() {
        return "`props`";
    }

    @Override
    public final PropsDbModel newInstance() {
        return new PropsDbModel();
    }

    @Override
    public final c getProperty(String columnName) {
        columnName = com.raizlabs.android.dbflow.byte_.d.d(columnName);
        // The switch matches only the backtick-quoted column names, compared against the value d.d
        // returned.
        switch (columnName) {
            case "`id`":
                return ID;
            case "`propsId`":
                return PROPS_ID;
            case "`name`":
                return NAME;
            case "`iconUrl`":
                return ICON_URL;
            case "`pkgUrl`":
                return PKG_URL;
            case "`pkgLocalUrl`":
                return PKG_LOCAL_URL;
            case "`isPkgDownloaded`":
                return IS_PKG_DOWNLOADED;
            case "`updateTime`":
                return UPDATE_TIME;
            default:
                // Any name that is not one of the eight columns ends up here, including a name for
                // another table's column.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct "
                        + "table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(PropsDbModel model, Number number) {
        // Copies the number into the id as a long, so a value outside the long range is truncated
        // by longValue.
        model.setId(number.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(PropsDbModel model) {
        return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final com.raizlabs.android.dbflow.byte_.int_.d<PropsDbModel> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.byte_.int_.f<>();
    }

    @Override
    public final f[] getAllColumnProperties() {
        return ALL_COLUMNS;
    }

    @Override
    public final String getCreationQuery() {
        // Only id carries a constraint; every other column accepts NULL, which the binders rely on
        // when a field is null.
        return "CREATE TABLE IF NOT EXISTS `props`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `propsId` INTEGER, `name`"
            + " TEXT, `iconUrl` TEXT, `pkgUrl` TEXT, `pkgLocalUrl` TEXT, `isPkgDownloaded` INTEGER, `updateTime` "
            + "INTEGER)";
    }

    @Override
    public final void bindToInsertStatement(g g, PropsDbModel model, int start) {
        // Positions are start plus one through start plus seven; with start 0 they fill the seven
        // placeholders of getInsertStatementQuery, and with start 1, as in bindToStatement,
        // propsId lands at 2 and updateTime at 8.
        g.f(start + 1, model.getPropsId());
        g.c(start + 2, model.getName());
        g.c(start + 3, model.getIconUrl());
        g.c(start + 4, model.getPkgUrl());
        g.c(start + 5, model.getPkgLocalUrl());
        // Converts only non-null values, so an unset flag is bound as NULL and the converter never
        // receives null here.
        g.f(start + 6, model.isPkgDownloaded() != null
            ? boolConverter.f(model.isPkgDownloaded()) : null);
        g.f(start + 7, model.getUpdateTime());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PropsDbModel model) {
        contentValues.put("`propsId`", model.getPropsId());
        contentValues.put("`name`", model.getName());
        contentValues.put("`iconUrl`", model.getIconUrl());
        contentValues.put("`pkgUrl`", model.getPkgUrl());
        contentValues.put("`pkgLocalUrl`", model.getPkgLocalUrl());
        contentValues.put("`isPkgDownloaded`", model.isPkgDownloaded() != null
            ? boolConverter.f(model.isPkgDownloaded()) : null);
        contentValues.put("`updateTime`", model.getUpdateTime());
    }

    @Override
    public final void bindToContentValues(ContentValues values, PropsDbModel model) {
        // Adds id ahead of the insert values, so the two sets of values differ only by the `id`
        // key.
        values.put("`id`", model.getId());
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToStatement(g g, PropsDbModel model) {
        // Binds id to the first placeholder of getCompiledStatementQuery, then shifts the other
        // fields by one so all eight placeholders are filled.
        g.f(1, model.getId());
        bindToInsertStatement(g, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(g g, PropsDbModel model) {
        // Positions 1 to 8 follow the column order of the SET list in getUpdateStatementQuery,
        // with id first.
        g.f(1, model.getId());
        g.f(2, model.getPropsId());
        g.c(3, model.getName());
        g.c(4, model.getIconUrl());
        g.c(5, model.getPkgUrl());
        g.c(6, model.getPkgLocalUrl());
        g.f(7, model.isPkgDownloaded() != null
            ? boolConverter.f(model.isPkgDownloaded()) : null);
        g.f(8, model.getUpdateTime());
        // value for the WHERE clause
        g.f(9, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(g g, PropsDbModel model) {
        g.f(1, model.getId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Has eight placeholders, id first, matching the order bindToStatement binds them.
        return "INSERT INTO `props`(`id`,`propsId`,`name`,`iconUrl`,`pkgUrl`,`pkgLocalUrl`,`isPkgDownloaded`,`updateTime`) VALUES "
            + "(?,?,?,?,?,?,"
            + "?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `props` WHERE `id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Has seven placeholders and no id, matching bindToInsertStatement called with start 0.
        return "INSERT INTO `props`(`propsId`,`name`,`iconUrl`,`pkgUrl`,`pkgLocalUrl`,`isPkgDownloaded`,`updateTime`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `props` SET `id`=?,`propsId`=?,`name`=?,`iconUrl`=?,`pkgUrl`=?,`pkgLocalUrl`=?,`isPkgDownloaded`=?,`updateTime`=? WHERE `id`=?";
    }

    @Override
    public final void loadFromCursor(y cursor, PropsDbModel model) {
        // Reads columns by name, so the cursor's column order does not matter.
        model.setId(cursor.d("id"));
        model.setPropsId(cursor.d("propsId"));
        model.setName(cursor.f("name"));
        model.setIconUrl(cursor.f("iconUrl"));
        model.setPkgUrl(cursor.f("pkgUrl"));
        model.setPkgLocalUrl(cursor.f("pkgLocalUrl"));
        int columnIndexisPkgDownloaded = cursor.getColumnIndex("isPkgDownloaded");
        // A missing column (index -1) and a NULL value both take the else branch, which hands the
        // converter a null Integer.
        if (columnIndexisPkgDownloaded != -1 && !cursor.isNull(columnIndexisPkgDownloaded)) {
            model.setPkgDownloaded(boolConverter.f(cursor.getInt(columnIndexisPkgDownloaded)));
        } else {
            model.setPkgDownloaded(boolConverter.f((Integer) null));
        }
        model.setUpdateTime(cursor.f("updateTime", (Long) null));
    }

    @Override
    public final boolean exists(PropsDbModel model, x databaseWrapper) {
        // An id of zero or below counts as not existing, and the query is then skipped.
        return model.getId() > 0 && ed.c().f(PropsDbModel.class)
                .f(new bb[]{getPrimaryConditionClause(model)}).d(databaseWrapper);
    }

    @Override
    public final aa getPrimaryConditionClause(PropsDbModel model) {
        // Matches ID against the model's id, the same key used by the delete and update WHERE
        // clauses.
        aa clause = aa.x();
        clause.f(ID.f(model.getId()));
        return clause;
    }
}
