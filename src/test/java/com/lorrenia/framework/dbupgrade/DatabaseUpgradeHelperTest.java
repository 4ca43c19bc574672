package com.lorrenia.framework.dbupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrenia.quasato.DaoMaster;
import com.lorrenia.quasato.DaoSession;
import com.lorrenia.quasato.PlayRecord;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseUpgradeHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A database as version 18 left it: only the columns and tables the later steps touch. */
    private void createVersion18() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("quasato"), null);
        old.execSQL("CREATE TABLE \"MY_RECORDINGS\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE \"REQUEST_MESSAGE_ENTITY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"MESSAGE\" TEXT)");
        old.execSQL("CREATE TABLE \"HASHTAG\" (\"_id\" INTEGER PRIMARY KEY)");
        old.setVersion(18);
        old.close();
    }

    private Set<String> columns(Database db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(1));
            }
        }
        return names;
    }

    private boolean hasTable(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return c.moveToFirst();
        }
    }

    @Test
    public void upgradeRunsEveryStepFromTheStoredVersionOn() {
        createVersion18();

        Database db = new DatabaseUpgradeHelper(context).getWritableDb();

        Set<String> recordings = columns(db, "MY_RECORDINGS");
        for (String column : new String[]{"SM_ID", "NO_SING_RATE", "VOICE_START_TIME", "VOICE_END_TIME",
                "HAS_VOICE_FIRST_FEW_SENTENCES", "VERSION", "LYRIC_START", "LYRIC_END"}) {
            assertTrue(column, recordings.contains(column));
        }
        assertFalse(recordings.contains("UPLOAD_INFO_IN_JSON"));
        assertTrue(columns(db, "REQUEST_MESSAGE_ENTITY").contains("share_content"));
        assertFalse(hasTable(db, "HASHTAG"));
        assertEquals(24, ((SQLiteDatabase) db.getRawDatabase()).getVersion());
        db.close();
    }

    @Test
    public void newInstallCreatesTheTablesTheDaosUse() {
        DaoSession session = new DaoMaster(new DatabaseUpgradeHelper(context).getWritableDb()).newSession();

        PlayRecord record = new PlayRecord(null, "{\"event\":\"play\"}", "42", 1000L);
        session.getLogsDao().insert(record);
        session.clear();
        List<PlayRecord> rows = session.getLogsDao().loadAll();

        assertEquals(1, rows.size());
        assertEquals(record.getId(), rows.get(0).getId());
        assertEquals("{\"event\":\"play\"}", rows.get(0).getTitle());
        assertEquals("42", rows.get(0).getUrl());
        assertTrue(hasTable(session.getDatabase(), "USER_ALBUM_PHOTO_LOCAL"));
        session.getDatabase().close();
    }
}
