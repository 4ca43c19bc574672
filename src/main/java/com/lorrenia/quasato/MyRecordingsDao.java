/*
 * Maps MyRecordings entities to rows of the SQLite table MY_RECORDINGS through the greenDAO
 * AbstractDao base class, which calls these methods itself when it inserts, updates, loads and
 * caches entities. One column order ties the code together: the Properties ordinals, the column
 * list in createTable, the 1-based indexes in both bindValues overloads and the 0-based cursor
 * offsets in both readEntity methods all follow it, so the field at ordinal n is bound at index
 * n+1 and read at cursor offset+n. On a write, the framework passes the entity to bindValues, and
 * after an insert it hands the new row id to updateKeyAfterInsert. On a read, readEntity builds a
 * new entity or refills an existing one, and readKey, getKey and hasKey supply the primary key.
 * Nullable object fields are stored as SQL NULL when null, and primitive fields map to NOT NULL
 * columns that are bound and read without null checks.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/** 
 * DAO for table "MY_RECORDINGS".
*/
public class MyRecordingsDao extends org.greenrobot.greendao.AbstractDao<MyRecordings, Long> {

    /**
     * The table name also appears as a quoted literal inside createTable's SQL rather than through
     * this constant, so renaming the table means changing both places.
     */
    public static final String TABLENAME = "MY_RECORDINGS";

    /**
     * Properties of entity MyRecordings, with their column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which fixes both the cursor offset and the bind
         * index. For example, songName is ordinal 3, so it is read at offset+3 and bound at index
         * 4. The id property is the only one with the primary-key flag set to true, and it maps to
         * the column "_id".
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * Every String property here maps to a TEXT column that may hold NULL. In that case,
         * bindValues skips the slot, and the readEntity methods turn the NULL back into a Java
         * null.
         */
        public final static org.greenrobot.greendao.Property userId = new org.greenrobot.greendao.Property(1, String.class, "userId", false, "USER_ID");
        public final static org.greenrobot.greendao.Property songId = new org.greenrobot.greendao.Property(2, String.class, "songId", false, "SONG_ID");
        public final static org.greenrobot.greendao.Property songName = new org.greenrobot.greendao.Property(3, String.class, "songName", false, "SONG_NAME");
        public final static org.greenrobot.greendao.Property singerName = new org.greenrobot.greendao.Property(4, String.class, "singerName", false, "SINGER_NAME");
        /**
         * Boxed Integer and Long properties map to nullable INTEGER columns. Keeping them boxed
         * lets a missing value stay distinct from zero on the way in and out.
         */
        public final static org.greenrobot.greendao.Property recordingType = new org.greenrobot.greendao.Property(5, Integer.class, "recordingType", false, "RECORDING_TYPE");
        public final static org.greenrobot.greendao.Property recordingPath = new org.greenrobot.greendao.Property(6, String.class, "recordingPath", false, "RECORDING_PATH");
        public final static org.greenrobot.greendao.Property coverPath = new org.greenrobot.greendao.Property(7, String.class, "coverPath", false, "COVER_PATH");
        public final static org.greenrobot.greendao.Property recordingTime = new org.greenrobot.greendao.Property(8, Long.class, "recordingTime", false, "RECORDING_TIME");
        public final static org.greenrobot.greendao.Property recordingDuration = new org.greenrobot.greendao.Property(9, Long.class, "recordingDuration", false, "RECORDING_DURATION");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, and NULL stands for an unset
         * value. This keeps three states: true, false and unknown.
         */
        public final static org.greenrobot.greendao.Property isSingComplete = new org.greenrobot.greendao.Property(10, Boolean.class, "isSingComplete", false, "IS_SING_COMPLETE");
        public final static org.greenrobot.greendao.Property rewardCoins = new org.greenrobot.greendao.Property(11, Integer.class, "rewardCoins", false, "REWARD_COINS");
        public final static org.greenrobot.greendao.Property recordingId = new org.greenrobot.greendao.Property(12, String.class, "recordingId", false, "RECORDING_ID");
        public final static org.greenrobot.greendao.Property isPublish = new org.greenrobot.greendao.Property(13, Boolean.class, "isPublish", false, "IS_PUBLISH");
        public final static org.greenrobot.greendao.Property webUrl = new org.greenrobot.greendao.Property(14, String.class, "webUrl", false, "WEB_URL");
        public final static org.greenrobot.greendao.Property publishDes = new org.greenrobot.greendao.Property(15, String.class, "publishDes", false, "PUBLISH_DES");
        public final static org.greenrobot.greendao.Property publishType = new org.greenrobot.greendao.Property(16, String.class, "publishType", false, "PUBLISH_TYPE");
        public final static org.greenrobot.greendao.Property resolution = new org.greenrobot.greendao.Property(17, String.class, "resolution", false, "RESOLUTION");
        public final static org.greenrobot.greendao.Property cameraType = new org.greenrobot.greendao.Property(18, Integer.class, "cameraType", false, "CAMERA_TYPE");
        public final static org.greenrobot.greendao.Property tone = new org.greenrobot.greendao.Property(19, Integer.class, "tone", false, "TONE");
        public final static org.greenrobot.greendao.Property beauty = new org.greenrobot.greendao.Property(20, Integer.class, "beauty", false, "BEAUTY");
        public final static org.greenrobot.greendao.Property videoFilter = new org.greenrobot.greendao.Property(21, String.class, "videoFilter", false, "VIDEO_FILTER");
        public final static org.greenrobot.greendao.Property autoTune = new org.greenrobot.greendao.Property(22, String.class, "autoTune", false, "AUTO_TUNE");
        public final static org.greenrobot.greendao.Property audioEffect = new org.greenrobot.greendao.Property(23, String.class, "audioEffect", false, "AUDIO_EFFECT");
        public final static org.greenrobot.greendao.Property extras = new org.greenrobot.greendao.Property(24, String.class, "extras", false, "EXTRAS");
        public final static org.greenrobot.greendao.Property isSaveLocal = new org.greenrobot.greendao.Property(25, Boolean.class, "isSaveLocal", false, "IS_SAVE_LOCAL");
        public final static org.greenrobot.greendao.Property songImgUrl = new org.greenrobot.greendao.Property(26, String.class, "songImgUrl", false, "SONG_IMG_URL");
        public final static org.greenrobot.greendao.Property recordingFileSize = new org.greenrobot.greendao.Property(27, Long.class, "recordingFileSize", false, "RECORDING_FILE_SIZE");
        public final static org.greenrobot.greendao.Property lyricUrl = new org.greenrobot.greendao.Property(28, String.class, "lyricUrl", false, "LYRIC_URL");
        public final static org.greenrobot.greendao.Property hookStart = new org.greenrobot.greendao.Property(29, Long.class, "hookStart", false, "HOOK_START");
        public final static org.greenrobot.greendao.Property hookEnd = new org.greenrobot.greendao.Property(30, Long.class, "hookEnd", false, "HOOK_END");
        public final static org.greenrobot.greendao.Property createAt = new org.greenrobot.greendao.Property(31, Long.class, "createAt", false, "CREATE_AT");
        public final static org.greenrobot.greendao.Property isClickedInDrafts = new org.greenrobot.greendao.Property(32, Boolean.class, "isClickedInDrafts", false, "IS_CLICKED_IN_DRAFTS");
        public final static org.greenrobot.greendao.Property player = new org.greenrobot.greendao.Property(33, Integer.class, "player", false, "PLAYER");
        public final static org.greenrobot.greendao.Property startRecordingId = new org.greenrobot.greendao.Property(34, String.class, "startRecordingId", false, "START_RECORDING_ID");
        /**
         * chorusRuleId is a nullable Long at ordinal 35, so it is bound at index 36 and read at
         * offset+35.
         */
        public final static org.greenrobot.greendao.Property chorusRuleId = new org.greenrobot.greendao.Property(35, Long.class, "chorusRuleId", false, "CHORUS_RULE_ID");
        public final static org.greenrobot.greendao.Property score = new org.greenrobot.greendao.Property(36, String.class, "score", false, "SCORE");
        public final static org.greenrobot.greendao.Property grade = new org.greenrobot.greendao.Property(37, String.class, "grade", false, "GRADE");
        /**
         * From ordinal 38 on, the properties use primitive types (int, boolean, float, long), and
         * each matches a NOT NULL column in createTable. The exceptions are ordinals 45 to 47,
         * which are nullable Strings.
         */
        public final static org.greenrobot.greendao.Property userSentences = new org.greenrobot.greendao.Property(38, int.class, "userSentences", false, "USER_SENTENCES");
        public final static org.greenrobot.greendao.Property lyricSentences = new org.greenrobot.greendao.Property(39, int.class, "lyricSentences", false, "LYRIC_SENTENCES");
        public final static org.greenrobot.greendao.Property voiceVolume = new org.greenrobot.greendao.Property(40, int.class, "voiceVolume", false, "VOICE_VOLUME");
        public final static org.greenrobot.greendao.Property musicVolume = new org.greenrobot.greendao.Property(41, int.class, "musicVolume", false, "MUSIC_VOLUME");
        public final static org.greenrobot.greendao.Property delayTime = new org.greenrobot.greendao.Property(42, int.class, "delayTime", false, "DELAY_TIME");
        public final static org.greenrobot.greendao.Property saveDraftProgress = new org.greenrobot.greendao.Property(43, int.class, "saveDraftProgress", false, "SAVE_DRAFT_PROGRESS");
        /**
         * isComposing is a primitive boolean, so it is always written as 1 or 0 and can never be
         * NULL.
         */
        public final static org.greenrobot.greendao.Property isComposing = new org.greenrobot.greendao.Property(44, boolean.class, "isComposing", false, "IS_COMPOSING");
        public final static org.greenrobot.greendao.Property composeParamsInJson = new org.greenrobot.greendao.Property(45, String.class, "composeParamsInJson", false, "COMPOSE_PARAMS_IN_JSON");
        public final static org.greenrobot.greendao.Property uploadInfoInJson = new org.greenrobot.greendao.Property(46, String.class, "uploadInfoInJson", false, "UPLOAD_INFO_IN_JSON");
        /**
         * Ordinal 47 (column SM_ID, bind index 48) is filled from entity.getComposeSettings() in
         * bindValues and read back through setComposeSettings in the refilling readEntity.
         */
        public final static org.greenrobot.greendao.Property smId = new org.greenrobot.greendao.Property(47, String.class, "smId", false, "SM_ID");
        /**
         * This float property maps to a REAL column. It is written with bindDouble from
         * entity.getSpeed() and read with cursor.getFloat.
         */
        public final static org.greenrobot.greendao.Property noSingRate = new org.greenrobot.greendao.Property(48, float.class, "noSingRate", false, "NO_SING_RATE");
        /**
         * In bindValues, ordinals 49 to 54 take their values from getRecordingVolume,
         * getAccompanimentVolume, isLooping, getProgress, getStartTime and getEndTime, in that
         * order. The refilling readEntity writes them back through the matching setters or fields.
         */
        public final static org.greenrobot.greendao.Property voiceStartTime = new org.greenrobot.greendao.Property(49, int.class, "voiceStartTime", false, "VOICE_START_TIME");
        public final static org.greenrobot.greendao.Property voiceEndTime = new org.greenrobot.greendao.Property(50, int.class, "voiceEndTime", false, "VOICE_END_TIME");
        public final static org.greenrobot.greendao.Property hasVoiceFirstFewSentences = new org.greenrobot.greendao.Property(51, boolean.class, "hasVoiceFirstFewSentences", false, "HAS_VOICE_FIRST_FEW_SENTENCES");
        public final static org.greenrobot.greendao.Property version = new org.greenrobot.greendao.Property(52, int.class, "version", false, "VERSION");
        /**
         * lyricStart and lyricEnd are 64-bit longs in NOT NULL columns. They are read with
         * getLong, so values beyond the int range survive a round trip.
         */
        public final static org.greenrobot.greendao.Property lyricStart = new org.greenrobot.greendao.Property(53, long.class, "lyricStart", false, "LYRIC_START");
        public final static org.greenrobot.greendao.Property lyricEnd = new org.greenrobot.greendao.Property(54, long.class, "lyricEnd", false, "LYRIC_END");
    }


    /**
     * Holds no state of its own. The table configuration and owning session the framework supplies
     * go straight to AbstractDao.
     */
    public MyRecordingsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The trailing space keeps the SQL well formed. With ifNotExists true the statement starts
        // "CREATE TABLE IF NOT EXISTS "MY_RECORDINGS" (", and with false it starts "CREATE TABLE
        // "MY_RECORDINGS" (".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement is the order the positional bind indexes and cursor
        // offsets rely on, so columns must not be reordered without changing both bindValues and
        // both readEntity methods. "_id" is declared INTEGER PRIMARY KEY, which in SQLite makes it
        // the rowid, so an insert with no id gets one assigned automatically. The NOT NULL columns
        // have no DEFAULT, so every insert must bind them, which bindValues does unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_RECORDINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"SONG_ID\" TEXT," + // 2: songId
                "\"SONG_NAME\" TEXT," + // 3: songName
                "\"SINGER_NAME\" TEXT," + // 4: singerName
                "\"RECORDING_TYPE\" INTEGER," + // 5: recordingType
                "\"RECORDING_PATH\" TEXT," + // 6: recordingPath
                "\"COVER_PATH\" TEXT," + // 7: coverPath
                "\"RECORDING_TIME\" INTEGER," + // 8: recordingTime
                "\"RECORDING_DURATION\" INTEGER," + // 9: recordingDuration
                "\"IS_SING_COMPLETE\" INTEGER," + // 10: isSingComplete
                "\"REWARD_COINS\" INTEGER," + // 11: rewardCoins
                "\"RECORDING_ID\" TEXT," + // 12: recordingId
                "\"IS_PUBLISH\" INTEGER," + // 13: isPublish
                "\"WEB_URL\" TEXT," + // 14: webUrl
                "\"PUBLISH_DES\" TEXT," + // 15: publishDes
                "\"PUBLISH_TYPE\" TEXT," + // 16: publishType
                "\"RESOLUTION\" TEXT," + // 17: resolution
                "\"CAMERA_TYPE\" INTEGER," + // 18: cameraType
                "\"TONE\" INTEGER," + // 19: tone
                "\"BEAUTY\" INTEGER," + // 20: beauty
                "\"VIDEO_FILTER\" TEXT," + // 21: videoFilter
                "\"AUTO_TUNE\" TEXT," + // 22: autoTune
                "\"AUDIO_EFFECT\" TEXT," + // 23: audioEffect
                "\"EXTRAS\" TEXT," + // 24: extras
                "\"IS_SAVE_LOCAL\" INTEGER," + // 25: isSaveLocal
                "\"SONG_IMG_URL\" TEXT," + // 26: songImgUrl
                "\"RECORDING_FILE_SIZE\" INTEGER," + // 27: recordingFileSize
                "\"LYRIC_URL\" TEXT," + // 28: lyricUrl
                "\"HOOK_START\" INTEGER," + // 29: hookStart
                "\"HOOK_END\" INTEGER," + // 30: hookEnd
                "\"CREATE_AT\" INTEGER," + // 31: createAt
                "\"IS_CLICKED_IN_DRAFTS\" INTEGER," + // 32: isClickedInDrafts
                "\"PLAYER\" INTEGER," + // 33: player
                "\"START_RECORDING_ID\" TEXT," + // 34: startRecordingId
                "\"CHORUS_RULE_ID\" INTEGER," + // 35: chorusRuleId
                "\"SCORE\" TEXT," + // 36: score
                "\"GRADE\" TEXT," + // 37: grade
                "\"USER_SENTENCES\" INTEGER NOT NULL ," + // 38: userSentences
                "\"LYRIC_SENTENCES\" INTEGER NOT NULL ," + // 39: lyricSentences
                "\"VOICE_VOLUME\" INTEGER NOT NULL ," + // 40: voiceVolume
                "\"MUSIC_VOLUME\" INTEGER NOT NULL ," + // 41: musicVolume
                "\"DELAY_TIME\" INTEGER NOT NULL ," + // 42: delayTime
                "\"SAVE_DRAFT_PROGRESS\" INTEGER NOT NULL ," + // 43: saveDraftProgress
                "\"IS_COMPOSING\" INTEGER NOT NULL ," + // 44: isComposing
                "\"COMPOSE_PARAMS_IN_JSON\" TEXT," + // 45: composeParamsInJson
                "\"UPLOAD_INFO_IN_JSON\" TEXT," + // 46: uploadInfoInJson
                "\"SM_ID\" TEXT," + // 47: smId
                "\"NO_SING_RATE\" REAL NOT NULL ," + // 48: noSingRate
                "\"VOICE_START_TIME\" INTEGER NOT NULL ," + // 49: voiceStartTime
                "\"VOICE_END_TIME\" INTEGER NOT NULL ," + // 50: voiceEndTime
                "\"HAS_VOICE_FIRST_FEW_SENTENCES\" INTEGER NOT NULL ," + // 51: hasVoiceFirstFewSentences
                "\"VERSION\" INTEGER NOT NULL ," + // 52: version
                "\"LYRIC_START\" INTEGER NOT NULL ," + // 53: lyricStart
                "\"LYRIC_END\" INTEGER NOT NULL );"); // 54: lyricEnd
    }

    /**
     * This is the overload that binds through greenDAO's own Database statement wrapper. Its body
     * matches the SQLiteStatement overload below step for step, so any change to the column
     * mapping has to be made in both. Each bind index is the property ordinal plus one, because
     * SQL parameters are 1-based.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, MyRecordings entity) {
        // Clearing first matters whenever a statement is used for more than one entity. A nullable
        // field skipped below would otherwise keep the value bound for the previous entity instead
        // of becoming SQL NULL.
        stmt.clearBindings();
 
        // When the id is null, index 1 stays unbound and so is NULL. On an insert, SQLite then
        // assigns the next rowid, which comes back through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(3, songId);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(4, songName);
        }
 
        String singerName = entity.getSingerName();
        if (singerName != null) {
            stmt.bindString(5, singerName);
        }
 
        // The Integer is unboxed and widened to long for bindLong. A value of 3, for example, is
        // stored as INTEGER 3.
        Integer recordingType = entity.getRecordingType();
        if (recordingType != null) {
            stmt.bindLong(6, recordingType);
        }
 
        String recordingPath = entity.getRecordingPath();
        if (recordingPath != null) {
            stmt.bindString(7, recordingPath);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(8, coverPath);
        }
 
        Long recordingTime = entity.getRecordingTime();
        if (recordingTime != null) {
            stmt.bindLong(9, recordingTime);
        }
 
        Long recordingDuration = entity.getRecordingDuration();
        if (recordingDuration != null) {
            stmt.bindLong(10, recordingDuration);
        }
 
        // A Boolean is written as 1L for true and 0L for false. A null Boolean is left unbound, so
        // the column holds NULL and the read path can rebuild the null.
        Boolean isSingComplete = entity.isSingComplete();
        if (isSingComplete != null) {
            stmt.bindLong(11, isSingComplete ? 1L: 0L);
        }
 
        Integer rewardCoins = entity.getRewardCoins();
        if (rewardCoins != null) {
            stmt.bindLong(12, rewardCoins);
        }
 
        String recordingId = entity.getRecordingId();
        if (recordingId != null) {
            stmt.bindString(13, recordingId);
        }
 
        Boolean isPublish = entity.isPublish();
        if (isPublish != null) {
            stmt.bindLong(14, isPublish ? 1L: 0L);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(15, webUrl);
        }
 
        String publishDes = entity.getPublishDes();
        if (publishDes != null) {
            stmt.bindString(16, publishDes);
        }
 
        String publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindString(17, publishType);
        }
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        // cameraType, tone and beauty are nullable Integers bound at indexes 19, 20 and 21,
        // matching ordinals 18 to 20.
        Integer cameraType = entity.getCameraType();
        if (cameraType != null) {
            stmt.bindLong(19, cameraType);
        }
 
        Integer tone = entity.getTone();
        if (tone != null) {
            stmt.bindLong(20, tone);
        }
 
        Integer beauty = entity.getBeauty();
        if (beauty != null) {
            stmt.bindLong(21, beauty);
        }
 
        String videoFilter = entity.getVideoFilter();
        if (videoFilter != null) {
            stmt.bindString(22, videoFilter);
        }
 
        String autoTune = entity.getAutoTune();
        if (autoTune != null) {
            stmt.bindString(23, autoTune);
        }
 
        String audioEffect = entity.getAudioEffect();
        if (audioEffect != null) {
            stmt.bindString(24, audioEffect);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(25, extras);
        }
 
        Boolean isSaveLocal = entity.isSaveLocal();
        if (isSaveLocal != null) {
            stmt.bindLong(26, isSaveLocal ? 1L: 0L);
        }
 
        String songImgUrl = entity.getSongImgUrl();
        if (songImgUrl != null) {
            stmt.bindString(27, songImgUrl);
        }
 
        Long recordingFileSize = entity.getRecordingFileSize();
        if (recordingFileSize != null) {
            stmt.bindLong(28, recordingFileSize);
        }
 
        String lyricUrl = entity.getLyricUrl();
        if (lyricUrl != null) {
            stmt.bindString(29, lyricUrl);
        }
 
        // hookStart and hookEnd are nullable Longs bound at indexes 30 and 31. Either one can be
        // NULL independently of the other.
        Long hookStart = entity.getHookStart();
        if (hookStart != null) {
            stmt.bindLong(30, hookStart);
        }
 
        Long hookEnd = entity.getHookEnd();
        if (hookEnd != null) {
            stmt.bindLong(31, hookEnd);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(32, createAt);
        }
 
        Boolean isClickedInDrafts = entity.isClickedInDrafts();
        if (isClickedInDrafts != null) {
            stmt.bindLong(33, isClickedInDrafts ? 1L: 0L);
        }
 
        Integer player = entity.getPlayer();
        if (player != null) {
            stmt.bindLong(34, player);
        }
 
        String startRecordingId = entity.getStartRecordingId();
        if (startRecordingId != null) {
            stmt.bindString(35, startRecordingId);
        }
 
        // chorusRuleId at ordinal 35 uses index 36. The last nullable field of this run, grade,
        // ends at index 38.
        Long chorusRuleId = entity.getChorusRuleId();
        if (chorusRuleId != null) {
            stmt.bindLong(36, chorusRuleId);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(37, score);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(38, grade);
        }
        // The values from index 39 on are bound without a null check, because these columns are
        // NOT NULL and every getter here has its value unboxed into bindLong. For example,
        // userSentences (ordinal 38) always fills index 39.
        stmt.bindLong(39, entity.getUserSentences());
        stmt.bindLong(40, entity.getLyricSentences());
        stmt.bindLong(41, entity.getVoiceVolume());
        stmt.bindLong(42, entity.getMusicVolume());
        stmt.bindLong(43, entity.getDelayTime());
        stmt.bindLong(44, entity.getSaveDraftProgress());
        // The primitive boolean is written as 1L or 0L into IS_COMPOSING at index 45. The column
        // can never receive NULL.
        stmt.bindLong(45, entity.isComposing() ? 1L: 0L);
 
        // Indexes 46 to 48 return to nullable Strings. They are skipped when null and so stored as
        // NULL.
        String composeParamsInJson = entity.getComposeParamsInJson();
        if (composeParamsInJson != null) {
            stmt.bindString(46, composeParamsInJson);
        }
 
        String uploadInfoInJson = entity.getUploadInfoInJson();
        if (uploadInfoInJson != null) {
            stmt.bindString(47, uploadInfoInJson);
        }
 
        // The local variable smId holds getComposeSettings(); it is bound at index 48, which is
        // ordinal 47, the SM_ID column.
        String smId = entity.getComposeSettings();
        if (smId != null) {
            stmt.bindString(48, smId);
        }
        // bindDouble widens the float to a double for the REAL column NO_SING_RATE. getFloat
        // narrows it again on read, so the round trip keeps the float value.
        stmt.bindDouble(49, entity.getSpeed());
        stmt.bindLong(50, entity.getRecordingVolume());
        stmt.bindLong(51, entity.getAccompanimentVolume());
        // isLooping() goes into HAS_VOICE_FIRST_FEW_SENTENCES at index 52 as 1L or 0L.
        stmt.bindLong(52, entity.isLooping() ? 1L: 0L);
        stmt.bindLong(53, entity.getProgress());
        // Indexes 54 and 55 are the last two columns, LYRIC_START and LYRIC_END. They are filled
        // from getStartTime() and getEndTime(), which are read back into the startTime and endTime
        // fields.
        stmt.bindLong(54, entity.getStartTime());
        stmt.bindLong(55, entity.getEndTime());
    }

    /**
     * This overload binds directly through Android's SQLiteStatement. It uses the same 1-based
     * index per ordinal and the same null handling as the DatabaseStatement overload, and the two
     * bodies must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyRecordings entity) {
        // Without this reset, a null field would be left holding whatever a previous use of the
        // same statement bound at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(3, songId);
        }
 
        String songName = entity.getSongName();
        if (songName != null) {
            stmt.bindString(4, songName);
        }
 
        String singerName = entity.getSingerName();
        if (singerName != null) {
            stmt.bindString(5, singerName);
        }
 
        Integer recordingType = entity.getRecordingType();
        if (recordingType != null) {
            stmt.bindLong(6, recordingType);
        }
 
        String recordingPath = entity.getRecordingPath();
        if (recordingPath != null) {
            stmt.bindString(7, recordingPath);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(8, coverPath);
        }
 
        Long recordingTime = entity.getRecordingTime();
        if (recordingTime != null) {
            stmt.bindLong(9, recordingTime);
        }
 
        Long recordingDuration = entity.getRecordingDuration();
        if (recordingDuration != null) {
            stmt.bindLong(10, recordingDuration);
        }
 
        // As in the other overload, a Boolean becomes 1L or 0L, and null stays unbound so it is
        // stored as NULL.
        Boolean isSingComplete = entity.isSingComplete();
        if (isSingComplete != null) {
            stmt.bindLong(11, isSingComplete ? 1L: 0L);
        }
 
        Integer rewardCoins = entity.getRewardCoins();
        if (rewardCoins != null) {
            stmt.bindLong(12, rewardCoins);
        }
 
        String recordingId = entity.getRecordingId();
        if (recordingId != null) {
            stmt.bindString(13, recordingId);
        }
 
        Boolean isPublish = entity.isPublish();
        if (isPublish != null) {
            stmt.bindLong(14, isPublish ? 1L: 0L);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(15, webUrl);
        }
 
        String publishDes = entity.getPublishDes();
        if (publishDes != null) {
            stmt.bindString(16, publishDes);
        }
 
        String publishType = entity.getPublishType();
        if (publishType != null) {
            stmt.bindString(17, publishType);
        }
 
        String resolution = entity.getResolution();
        if (resolution != null) {
            stmt.bindString(18, resolution);
        }
 
        Integer cameraType = entity.getCameraType();
        if (cameraType != null) {
            stmt.bindLong(19, cameraType);
        }
 
        Integer tone = entity.getTone();
        if (tone != null) {
            stmt.bindLong(20, tone);
        }
 
        Integer beauty = entity.getBeauty();
        if (beauty != null) {
            stmt.bindLong(21, beauty);
        }
 
        String videoFilter = entity.getVideoFilter();
        if (videoFilter != null) {
            stmt.bindString(22, videoFilter);
        }
 
        String autoTune = entity.getAutoTune();
        if (autoTune != null) {
            stmt.bindString(23, autoTune);
        }
 
        String audioEffect = entity.getAudioEffect();
        if (audioEffect != null) {
            stmt.bindString(24, audioEffect);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(25, extras);
        }
 
        Boolean isSaveLocal = entity.isSaveLocal();
        if (isSaveLocal != null) {
            stmt.bindLong(26, isSaveLocal ? 1L: 0L);
        }
 
        String songImgUrl = entity.getSongImgUrl();
        if (songImgUrl != null) {
            stmt.bindString(27, songImgUrl);
        }
 
        Long recordingFileSize = entity.getRecordingFileSize();
        if (recordingFileSize != null) {
            stmt.bindLong(28, recordingFileSize);
        }
 
        String lyricUrl = entity.getLyricUrl();
        if (lyricUrl != null) {
            stmt.bindString(29, lyricUrl);
        }
 
        Long hookStart = entity.getHookStart();
        if (hookStart != null) {
            stmt.bindLong(30, hookStart);
        }
 
        Long hookEnd = entity.getHookEnd();
        if (hookEnd != null) {
            stmt.bindLong(31, hookEnd);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(32, createAt);
        }
 
        Boolean isClickedInDrafts = entity.isClickedInDrafts();
        if (isClickedInDrafts != null) {
            stmt.bindLong(33, isClickedInDrafts ? 1L: 0L);
        }
 
        Integer player = entity.getPlayer();
        if (player != null) {
            stmt.bindLong(34, player);
        }
 
        String startRecordingId = entity.getStartRecordingId();
        if (startRecordingId != null) {
            stmt.bindString(35, startRecordingId);
        }
 
        Long chorusRuleId = entity.getChorusRuleId();
        if (chorusRuleId != null) {
            stmt.bindLong(36, chorusRuleId);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(37, score);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(38, grade);
        }
        // The NOT NULL columns are bound unconditionally, in the same index order 39 to 45 as the
        // other overload.
        stmt.bindLong(39, entity.getUserSentences());
        stmt.bindLong(40, entity.getLyricSentences());
        stmt.bindLong(41, entity.getVoiceVolume());
        stmt.bindLong(42, entity.getMusicVolume());
        stmt.bindLong(43, entity.getDelayTime());
        stmt.bindLong(44, entity.getSaveDraftProgress());
        stmt.bindLong(45, entity.isComposing() ? 1L: 0L);
 
        String composeParamsInJson = entity.getComposeParamsInJson();
        if (composeParamsInJson != null) {
            stmt.bindString(46, composeParamsInJson);
        }
 
        String uploadInfoInJson = entity.getUploadInfoInJson();
        if (uploadInfoInJson != null) {
            stmt.bindString(47, uploadInfoInJson);
        }
 
        // getComposeSettings() fills index 48, the SM_ID column, exactly as the DatabaseStatement
        // overload does.
        String smId = entity.getComposeSettings();
        if (smId != null) {
            stmt.bindString(48, smId);
        }
        // The float widens to a double for REAL, and the six values after it occupy indexes 50 to
        // 55 in the same order as the other overload.
        stmt.bindDouble(49, entity.getSpeed());
        stmt.bindLong(50, entity.getRecordingVolume());
        stmt.bindLong(51, entity.getAccompanimentVolume());
        stmt.bindLong(52, entity.isLooping() ? 1L: 0L);
        stmt.bindLong(53, entity.getProgress());
        stmt.bindLong(54, entity.getStartTime());
        stmt.bindLong(55, entity.getEndTime());
    }

    /** Reads the primary key from the cursor row at the given column offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the column at ordinal 0, so it sits at offset+0. A NULL there gives a null key
        // rather than 0, which keeps "no key" distinct from a real id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row at the given column offset. */
    @Override
    public MyRecordings readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow ordinals 0 to 54 in order, and each value is read at
        // offset plus its ordinal, so the entity's columns may start anywhere in the cursor row.
        // Nullable columns are checked with isNull first, so NULL becomes Java null. Booleans are
        // read as getShort(...) != 0, so a stored 1 gives true and a stored 0 gives false. Columns
        // from offset+38 on are NOT NULL and are read without checks.
        MyRecordings entity = new MyRecordings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // singerName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // recordingType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // recordingPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverPath
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // recordingTime
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // recordingDuration
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSingComplete
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // rewardCoins
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // recordingId
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isPublish
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // webUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // publishDes
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // publishType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // resolution
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // cameraType
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // tone
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // beauty
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // videoFilter
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // autoTune
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // audioEffect
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // extras
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isSaveLocal
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // songImgUrl
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // recordingFileSize
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // lyricUrl
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // hookStart
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // hookEnd
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // createAt
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // isClickedInDrafts
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33), // player
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // startRecordingId
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35), // chorusRuleId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // score
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // grade
            cursor.getInt(offset + 38), // userSentences
            cursor.getInt(offset + 39), // lyricSentences
            cursor.getInt(offset + 40), // voiceVolume
            cursor.getInt(offset + 41), // musicVolume
            cursor.getInt(offset + 42), // delayTime
            cursor.getInt(offset + 43), // saveDraftProgress
            cursor.getShort(offset + 44) != 0, // isComposing
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // composeParamsInJson
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // uploadInfoInJson
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // smId
            cursor.getFloat(offset + 48), // noSingRate
            cursor.getInt(offset + 49), // voiceStartTime
            cursor.getInt(offset + 50), // voiceEndTime
            cursor.getShort(offset + 51) != 0, // hasVoiceFirstFewSentences
            cursor.getInt(offset + 52), // version
            cursor.getLong(offset + 53), // lyricStart
            cursor.getLong(offset + 54) // lyricEnd
        );
        // This always returns a new instance. The overload that takes an entity instead writes the
        // same row into an existing object.
        return entity;
    }
    
    /**
     * Runs after an insert with the rowid SQLite returned. Because "_id" is INTEGER PRIMARY KEY,
     * that rowid is the id, so writing it into the entity lets the entity know its key. The same
     * value is returned to the framework as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MyRecordings entity, long rowId) {
        // For example, if inserting an entity with a null id yields rowId 42, the entity now holds
        // id 42, and later hasKey calls return true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(MyRecordings entity) {
        // A null entity yields a null key instead of throwing, so callers can pass a possibly null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Entities of this table can be updated. */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on this table's entities.
        return true;
    }
    
    /**
     * Writes one cursor row into an existing entity, reading each property at the same
     * offset+ordinal as the constructor-based readEntity. For ordinals 47 to 54 it uses
     * setComposeSettings, setSpeed, setRecordingVolume, setAccompanimentVolume, setLooping and
     * setProgress, then writes the startTime and endTime fields directly.
     */
    @Override
    protected void readEntity(Cursor cursor, MyRecordings entity, int offset) {
        // The id can be set to null here if the key column is NULL in this row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSingerName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecordingType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRecordingPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRecordingTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setRecordingDuration(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        // A NULL column passes a null Boolean to setSingComplete, while 0 or 1 gives false or
        // true.
        entity.setSingComplete(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setRewardCoins(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setRecordingId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPublish(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setWebUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPublishDes(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPublishType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setResolution(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCameraType(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setTone(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setBeauty(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setVideoFilter(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAutoTune(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAudioEffect(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExtras(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // Like the other nullable Booleans, isSaveLocal keeps NULL as null rather than mapping it
        // to false.
        entity.setSaveLocal(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setSongImgUrl(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRecordingFileSize(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setLyricUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHookStart(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setHookEnd(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setCreateAt(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setClickedInDrafts(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setPlayer(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setStartRecordingId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // The nullable Long at offset+35 goes to setChorusRuleId. Offsets 36 and 37 then cover the
        // last two nullable Strings, score and grade.
        entity.setChorusRuleId(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
        entity.setScore(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setGrade(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        // From offset+38 on, the NOT NULL columns are read directly without isNull checks,
        // matching the unconditional binds in bindValues.
        entity.setUserSentences(cursor.getInt(offset + 38));
        entity.setLyricSentences(cursor.getInt(offset + 39));
        entity.setVoiceVolume(cursor.getInt(offset + 40));
        entity.setMusicVolume(cursor.getInt(offset + 41));
        entity.setDelayTime(cursor.getInt(offset + 42));
        entity.setSaveDraftProgress(cursor.getInt(offset + 43));
        // The primitive boolean is decoded as any non-zero value giving true.
        entity.setComposing(cursor.getShort(offset + 44) != 0);
        entity.setComposeParamsInJson(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setUploadInfoInJson(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        // The column at offset+47 (SM_ID) feeds setComposeSettings, mirroring bindValues, which
        // reads getComposeSettings into the same column.
        entity.setComposeSettings(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        // The REAL value from NO_SING_RATE is read as a float and passed to setSpeed.
        entity.setSpeed(cursor.getFloat(offset + 48));
        entity.setRecordingVolume(cursor.getInt(offset + 49));
        entity.setAccompanimentVolume(cursor.getInt(offset + 50));
        // HAS_VOICE_FIRST_FEW_SENTENCES is decoded as non-zero means true and passed to
        // setLooping.
        entity.setLooping(cursor.getShort(offset + 51) != 0);
        entity.setProgress(cursor.getInt(offset + 52));
        // LYRIC_START and LYRIC_END are assigned straight to the startTime and endTime fields,
        // which requires those fields to be visible from this package.
        entity.startTime = cursor.getLong(offset + 53);
        entity.endTime = cursor.getLong(offset + 54);
    }

    /**
     * An entity counts as having a key as soon as its id is non-null, whether the caller set it or
     * updateKeyAfterInsert filled it after an insert.
     */
    @Override
    protected boolean hasKey(MyRecordings entity) {
        return entity.getId() != null;
    }
}
