package com.lorrenia.quasato;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the DAOs that DaoMaster registers: one DAO per table, each with a copy of its
 * config under the session's identity scope.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationEntityDaoConfig;
    private final DaoConfig latencyDBEntityDaoConfig;
    private final DaoConfig logsDaoConfig;
    private final DaoConfig muiltiPartDBEntityDaoConfig;
    private final DaoConfig myRecordingsDaoConfig;
    private final DaoConfig recentPlaylistDaoConfig;
    private final DaoConfig requestMessageEntityDaoConfig;
    private final DaoConfig sMCompressControllerDBEntryDaoConfig;
    private final DaoConfig songDataEntityDaoConfig;
    private final DaoConfig userAlbumPhotoLocalDaoConfig;
    private final DaoConfig userInfoEntityDaoConfig;

    private final ConversationEntityDao conversationEntityDao;
    private final LatencyDBEntityDao latencyDBEntityDao;
    private final LogsDao logsDao;
    private final MuiltiPartDBEntityDao muiltiPartDBEntityDao;
    private final MyRecordingsDao myRecordingsDao;
    private final RecentPlaylistDao recentPlaylistDao;
    private final RequestMessageEntityDao requestMessageEntityDao;
    private final SMCompressControllerDBEntryDao sMCompressControllerDBEntryDao;
    private final SongDataEntityDao songDataEntityDao;
    private final UserAlbumPhotoLocalDao userAlbumPhotoLocalDao;
    private final UserInfoEntityDao userInfoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        conversationEntityDaoConfig = daoConfigMap.get(ConversationEntityDao.class).clone();
        conversationEntityDaoConfig.initIdentityScope(type);
        conversationEntityDao = new ConversationEntityDao(conversationEntityDaoConfig, this);
        registerDao(ShareInfo.class, conversationEntityDao);

        latencyDBEntityDaoConfig = daoConfigMap.get(LatencyDBEntityDao.class).clone();
        latencyDBEntityDaoConfig.initIdentityScope(type);
        latencyDBEntityDao = new LatencyDBEntityDao(latencyDBEntityDaoConfig, this);
        registerDao(LatencyDBEntity.class, latencyDBEntityDao);

        logsDaoConfig = daoConfigMap.get(LogsDao.class).clone();
        logsDaoConfig.initIdentityScope(type);
        logsDao = new LogsDao(logsDaoConfig, this);
        registerDao(PlayRecord.class, logsDao);

        muiltiPartDBEntityDaoConfig = daoConfigMap.get(MuiltiPartDBEntityDao.class).clone();
        muiltiPartDBEntityDaoConfig.initIdentityScope(type);
        muiltiPartDBEntityDao = new MuiltiPartDBEntityDao(muiltiPartDBEntityDaoConfig, this);
        registerDao(RecordingDraft.class, muiltiPartDBEntityDao);

        myRecordingsDaoConfig = daoConfigMap.get(MyRecordingsDao.class).clone();
        myRecordingsDaoConfig.initIdentityScope(type);
        myRecordingsDao = new MyRecordingsDao(myRecordingsDaoConfig, this);
        registerDao(MyRecordings.class, myRecordingsDao);

        recentPlaylistDaoConfig = daoConfigMap.get(RecentPlaylistDao.class).clone();
        recentPlaylistDaoConfig.initIdentityScope(type);
        recentPlaylistDao = new RecentPlaylistDao(recentPlaylistDaoConfig, this);
        registerDao(SongRecord.class, recentPlaylistDao);

        requestMessageEntityDaoConfig = daoConfigMap.get(RequestMessageEntityDao.class).clone();
        requestMessageEntityDaoConfig.initIdentityScope(type);
        requestMessageEntityDao = new RequestMessageEntityDao(requestMessageEntityDaoConfig, this);
        registerDao(RequestMessageEntity.class, requestMessageEntityDao);

        sMCompressControllerDBEntryDaoConfig = daoConfigMap.get(SMCompressControllerDBEntryDao.class).clone();
        sMCompressControllerDBEntryDaoConfig.initIdentityScope(type);
        sMCompressControllerDBEntryDao = new SMCompressControllerDBEntryDao(sMCompressControllerDBEntryDaoConfig, this);
        registerDao(IdNamePair.class, sMCompressControllerDBEntryDao);

        songDataEntityDaoConfig = daoConfigMap.get(SongDataEntityDao.class).clone();
        songDataEntityDaoConfig.initIdentityScope(type);
        songDataEntityDao = new SongDataEntityDao(songDataEntityDaoConfig, this);
        registerDao(UploadInfo.class, songDataEntityDao);

        userAlbumPhotoLocalDaoConfig = daoConfigMap.get(UserAlbumPhotoLocalDao.class).clone();
        userAlbumPhotoLocalDaoConfig.initIdentityScope(type);
        userAlbumPhotoLocalDao = new UserAlbumPhotoLocalDao(userAlbumPhotoLocalDaoConfig, this);
        registerDao(RecordInfo.class, userAlbumPhotoLocalDao);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.initIdentityScope(type);
        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);
        registerDao(SongInfo.class, userInfoEntityDao);
    }

    public void clear() {
        conversationEntityDaoConfig.clearIdentityScope();
        latencyDBEntityDaoConfig.clearIdentityScope();
        logsDaoConfig.clearIdentityScope();
        muiltiPartDBEntityDaoConfig.clearIdentityScope();
        myRecordingsDaoConfig.clearIdentityScope();
        recentPlaylistDaoConfig.clearIdentityScope();
        requestMessageEntityDaoConfig.clearIdentityScope();
        sMCompressControllerDBEntryDaoConfig.clearIdentityScope();
        songDataEntityDaoConfig.clearIdentityScope();
        userAlbumPhotoLocalDaoConfig.clearIdentityScope();
        userInfoEntityDaoConfig.clearIdentityScope();
    }

    public ConversationEntityDao getConversationEntityDao() {
        return conversationEntityDao;
    }

    public LatencyDBEntityDao getLatencyDBEntityDao() {
        return latencyDBEntityDao;
    }

    public LogsDao getLogsDao() {
        return logsDao;
    }

    public MuiltiPartDBEntityDao getMuiltiPartDBEntityDao() {
        return muiltiPartDBEntityDao;
    }

    public MyRecordingsDao getMyRecordingsDao() {
        return myRecordingsDao;
    }

    public RecentPlaylistDao getRecentPlaylistDao() {
        return recentPlaylistDao;
    }

    public RequestMessageEntityDao getRequestMessageEntityDao() {
        return requestMessageEntityDao;
    }

    public SMCompressControllerDBEntryDao getSMCompressControllerDBEntryDao() {
        return sMCompressControllerDBEntryDao;
    }

    public SongDataEntityDao getSongDataEntityDao() {
        return songDataEntityDao;
    }

    public UserAlbumPhotoLocalDao getUserAlbumPhotoLocalDao() {
        return userAlbumPhotoLocalDao;
    }

    public UserInfoEntityDao getUserInfoEntityDao() {
        return userInfoEntityDao;
    }
}
