/*
 * Wraps the recent-playlist DAO as synchronous reads and writes of SongRecord rows, finding single
 * rows by RecordingId. The repository calls it from its own background tasks.
 */
package com.lorrenia.quasato.playlist.db;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.quasato.RecentPlaylistDao;
import com.lorrenia.quasato.SongRecord;

import java.util.List;

/**
 * 最近播放列表本地表存储
 */
public class RecentPlaylistStore {

    /**
     * Fetches the DAO from DaoManager on every call instead of holding it.
     */
    private RecentPlaylistDao dao(){
        return DaoManager.INSTANCE.getRecentPlaylistDao();
    }

    /**
     * Sorted by PlayTime descending; the repository's 40-row cap keeps the head of this order.
     */
    public List<SongRecord> getAll() {
        return dao().queryBuilder()
                .orderDesc(RecentPlaylistDao.Properties.PlayTime)
                .build()
                .list();
    }

    public long save(String recordingId, String songId, String songName, String cover, int recordingType, long createTime, String mediaBeanJsonStr) {
        try {

            // Upsert lookup: a matching row is updated in place, otherwise a new one is built. If
            // more than one row matches, unique() throws and the catch returns 0.
            SongRecord songRecord = dao().queryBuilder()
                    .where(RecentPlaylistDao.Properties.RecordingId.eq(recordingId))
                    .unique();

            if (songRecord == null) {
                songRecord = new SongRecord();
                songRecord.setName(recordingId);
            }
            songRecord.setSongId(songId);
            songRecord.setArtist(songName);
            songRecord.setCoverUrl(cover);
            songRecord.setStatus(recordingType);
            songRecord.setCreateTime(createTime);
            // The JSON goes into the file path column, where loadRecentPlaylists reads it back.
            songRecord.setFilePath(mediaBeanJsonStr);

            // Returns the row id; any failure in this method yields 0 instead of an exception.
            long r = dao().insertOrReplace(songRecord);
            return r;
        } catch (Exception e) {
            return 0;
        }
    }

    public void clear() {
        dao().deleteAll();
    }

    public void removeRecords(Iterable records) {
        dao().deleteInTx(records);
    }

    /**
     * Missing ids and any lookup or delete failure are ignored.
     */
    public void delete(String recordingId) {
        try {
            SongRecord songRecord = dao().queryBuilder()
                    .where(RecentPlaylistDao.Properties.RecordingId.eq(recordingId))
                    .unique();
            if (songRecord != null) {
                dao().delete(songRecord);
            }
        } catch (Exception e) {
        }
    }
}
