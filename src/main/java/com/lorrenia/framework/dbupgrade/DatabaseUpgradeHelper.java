/*
 * Opens the app's greenDAO database and migrates an older schema by running the versioned upgrade
 * steps in sequence. onUpgrade compares oldVersion against each step's number in ascending order
 * and increments it after each step, so one call walks every step from the stored version up to
 * the last one, most steps inside their own transaction.
 */
package com.lorrenia.framework.dbupgrade;

import android.content.Context;

import com.lorrenia.quasato.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the database file named "quasato" with no cursor factory. Schema changes go through the
 * ordered steps below.
 */
public class DatabaseUpgradeHelper extends DaoMaster.DevOpenHelper {

    public DatabaseUpgradeHelper(Context context) {
        super(context, "quasato", null);
    }

    /**
     * Overrides the inherited upgrade handling without calling super, so only these steps change
     * the schema; newVersion is not read. Example: oldVersion 21 runs RecordingVersionUpgrade,
     * RequestShareContentUpgrade and LyricRangeUpgrade in that order, since each increment matches
     * the next test. A step that logs and swallows its SQLException still lets the chain continue.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Steps depend on their order: later ones alter tables or read columns earlier ones
        // create, such as step 15 filtering on PUBLISH_TYPE from step 2 and IS_SAVE_LOCAL from
        // step 8.
        if (oldVersion == 1) {
            new LocalAccompanimentUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 2) {
            new PublishFieldsUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 3) {
            new LogsTableCreateUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 4) {
            new RecordingEffectUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 5) {
            new UserAlbumPhotoUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 6) {
            new RecordingExtrasUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 7) {
            new RecentPlaylistUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 8) {
            new MultiPartUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 9) {
            new RecordingPlayerUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 10) {
            new RequestMessageUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 11) {
            new RecordingSentenceUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 12) {
            new SongDataUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 13) {
            new ConversationUserUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 14) {
            new LatencyUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 15) {
            new CompressControllerUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 16) {
            new ComposeParamsUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 17) {
            new UploadInfoUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 18) {
            new RecordingSmIdUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 19) {
            new NoSingRateUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 20) {
            new RecordingVoiceTimeUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 21) {
            new RecordingVersionUpgrade().upgrade(db);
            oldVersion++;
        }
        if (oldVersion == 22) {
            new RequestShareContentUpgrade().upgrade(db);
            oldVersion++;
        }
        // Nothing follows this test, so no increment is made after the last step.
        if (oldVersion == 23) {
            new LyricRangeUpgrade().upgrade(db);
        }

    }
}
