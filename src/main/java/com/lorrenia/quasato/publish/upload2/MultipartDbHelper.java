/*
 * Keeps upload progress records in a local database table through a DAO, converting between stored
 * draft rows and UploadRecord objects. Reads go through findById and the private converter. Writes
 * go through the record's toBean, and insert replaces any row with the same key.
 */
package com.lorrenia.quasato.publish.upload2;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.MuiltiPartDBEntityDao;
import com.lorrenia.quasato.RecordingDraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

public class MultipartDbHelper {
    private static boolean instanceCreated;
    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        private static MultipartDbHelper INSTANCE = new MultipartDbHelper();
    }

    public static MultipartDbHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private MultipartDbHelper() {
    }

    private MuiltiPartDBEntityDao getDao(){
        return DaoManager.DatabaseHelper.getMuiltiPartDBEntityDao();
    }

    public UploadRecord findById(long id){
        MuiltiPartDBEntityDao dao=getDao();
        // Matches on the MId property and takes the first row when several match. No match returns
        // null.
        List<RecordingDraft> list=dao.queryBuilder().where(MuiltiPartDBEntityDao.Properties.MId.eq(id), new WhereCondition[0]).build().list();
        if(list!=null&&list.size()>0){
            return toFragment(list.get(0));
        }
        return null;
    }

    private UploadRecord toFragment(RecordingDraft recordingDraft) {
        UploadRecord uploadRecord=new UploadRecord();
        uploadRecord.setTotalSize(recordingDraft.getId());
        uploadRecord.setRecordId(recordingDraft.getUpdateTime());
        uploadRecord.setFilePath(recordingDraft.getTitle());
        uploadRecord.setUploadedBytes(recordingDraft.getDuration());
        uploadRecord.setUserId(recordingDraft.getCover());
        uploadRecord.setUploadId(recordingDraft.getPath());
        uploadRecord.setLastUpdateTime(recordingDraft.getSize());
        uploadRecord.setUploadUrl(recordingDraft.getTag());
        // Part states are kept as a JSON map in the URL column. A parse exception or a null result
        // gives an empty HashMap, so the record never holds a null map.
        Map<String,UploadRecord.PartState> map=null;
        try{
           map= JsonUtils.fromJson(recordingDraft.getUrl(),new TypeToken<Map<String, UploadRecord.PartState>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        uploadRecord.setPartStates(map==null?new HashMap<>():map);
        return uploadRecord;
    }

    public void delete(UploadRecord uploadRecord){
        if(uploadRecord!=null){
            getDao().delete(uploadRecord.toBean());
        }
    }

    public long insert(UploadRecord uploadRecord) {
        if(uploadRecord==null){
            return -1;
        }
        // Returns the row ID from insertOrReplace. A null record returns -1 without touching the
        // database.
        return getDao().insertOrReplace(uploadRecord.toBean());
    }
}
