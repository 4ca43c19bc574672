/*
 * Stores and looks up audio latency records in the local database, keyed by source, adaptation
 * type, sample rate, channel count, stream type and headphone flag. Source 1 holds reported values
 * written by saveLatency, and source 2 holds default values written by saveDefaultLatency. Writes
 * go through saveLatencyRecord, which updates the matching row or creates one. Reads go through
 * findLatencyRecord or, for inexact matches, the scoring in getBestLatencyInfo.
 */
package com.lorrenia.quasato.general.latency;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.quasato.LatencyDBEntity;
import com.lorrenia.quasato.LatencyDBEntityDao;
import com.lorrenia.quasato.general.bean.LatencyInfo;

import java.util.List;

/**
 * 延迟信息的数据库管理类
 */
public class LatencyDbManager {

    /**
     * Lazy singleton: the holder class, and with it the instance, is initialized on the first
     * call.
     */
    public static LatencyDbManager getInstance() {
        return LatencyManagerHolder.instance;
    }

    private static class LatencyManagerHolder {
        private static LatencyDbManager instance = new LatencyDbManager();
    }

    private LatencyDbManager() {
    }

    private LatencyDBEntityDao getDao() {
        return DaoManager.DatabaseHelper.getLatencyDBEntityDao();
    }

    /**
     * 记录上报的延时数据
     */
    public void saveLatency(int adaptationType, int samplerate, int channelCount, int encoding, int latency, boolean headPhonePlugIn) {
        // Reported records are created with needUpload false; the headphone flag keeps plugged and
        // unplugged values apart for the same configuration.
        saveLatencyRecord(1, adaptationType, samplerate, channelCount, encoding, latency, headPhonePlugIn, false);
    }

    /**
     * 记录默认延时数据，查询精确结果时优先于上报的延时使用
     */
    public void saveDefaultLatency(int adaptationType, int samplerate, int channelCount, int encoding, int latency) {
        // New default records are stored unplugged with needUpload true.
        saveLatencyRecord(2, adaptationType, samplerate, channelCount, encoding, latency, false, true);
    }

    public List<LatencyDBEntity> getDefaultLatencies() {
        // Returns unplugged default records still flagged for upload; clearLatencyOverride takes a
        // record out of this list.
        return getDao().queryBuilder()
                .where(LatencyDBEntityDao.Properties.infoFrom.eq(2),
                        LatencyDBEntityDao.Properties.isHeadPhonePlug.eq(Boolean.FALSE),
                        LatencyDBEntityDao.Properties.isNeedUpload.eq(Boolean.TRUE))
                .build().list();
    }

    /**
     * 将已有的默认延时记录标记为无需上传
     */
    public void clearLatencyOverride(int adaptationType, int samplerate, int channelCount, int encoding) {
        // Only an existing default record is changed; nothing is created when none matches.
        LatencyDBEntity previousEntity = findLatencyRecord(2, adaptationType, samplerate, channelCount, encoding, false);
        if (previousEntity != null) {
            previousEntity.setNeedUpload(false);
            getDao().insertOrReplace(previousEntity);
        }
    }

    public void saveEntity(LatencyDBEntity entity) {
        if (entity != null) {
            getDao().insertOrReplace(entity);
        }
    }


    /**
     * 返回精确结果，需要参数全等才会返回准确结果，否则会返回null
     */
    public LatencyInfo getLatencyInfo(int adaptationType, int samplerate, int channelCount, int encoding) {
        // 优先返回默认记录
        LatencyDBEntity defaultEntity = findLatencyRecord(2, adaptationType, samplerate, channelCount, encoding, false);
        // An exact default record supplies both the plain and the headphone latency.
        if (defaultEntity != null) {
            LatencyInfo info = new LatencyInfo();
            info.setLatencyDefault(defaultEntity.getLatencyTime());
            info.setLatencyPlug(defaultEntity.getLatencyTime());
            return info;
        }

        // 然后搜索用户的上报数据
        LatencyDBEntity entity = findLatencyRecord(1, adaptationType, samplerate, channelCount, encoding, false);
        if (entity != null) {
            LatencyInfo latencyInfo = new LatencyInfo();
            latencyInfo.setLatencyDefault(entity.getLatencyTime());
            latencyInfo.setLatencyPlug(entity.getLatencyTime());
            // 若有插耳机时的记录，用它作为插耳机的延时
            LatencyDBEntity hpPositionEntity = findLatencyRecord(1, adaptationType, samplerate, channelCount, encoding, true);
            if (hpPositionEntity != null) {
                latencyInfo.setLatencyPlug(hpPositionEntity.getLatencyTime());
            }
            return latencyInfo;
        }

        return null;
    }


    /**
     * 列出所有可能的候选并返回最佳结果
     */
    public LatencyInfo getBestLatencyInfo(int adaptationType, int samplerate, int channelCount, int encoding) {
        // 优先返回精确结果
        LatencyInfo latencyInfo = getLatencyInfo(adaptationType, samplerate, channelCount, encoding);
        if (latencyInfo != null) {
            return latencyInfo;
        }

        // 在同一采样率的记录中，按适配类型、流类型、声道数的匹配程度选出最接近的结果
        List<LatencyDBEntity> entities = getDao().queryBuilder()
                .whereOr(LatencyDBEntityDao.Properties.infoFrom.eq(2),
                        LatencyDBEntityDao.Properties.infoFrom.eq(1))
                .where(LatencyDBEntityDao.Properties.samplerate.eq(samplerate))
                .build().list();

        // This fallback ignores the headphone flag and the upload state. The weights are
        // adaptation type 5, stream type 2 and channel count 1, so a type match alone beats
        // matching both of the others (3); e.g. type plus channel scores 6, stream plus channel
        // scores 3.
        if (entities != null && entities.size() > 0) {
            LatencyInfo result = new LatencyInfo();
            LatencyDBEntity bestMatch = entities.get(0);
            int bestScore = 0;
            for (LatencyDBEntity entity : entities) {
                int score = 0;
                if (entity.getAdaptationType() == adaptationType) {
                    score += 5;
                }

                if (entity.getStreamType() == encoding) {
                    score += 2;
                }

                if (entity.getChannelCount() == channelCount) {
                    score++;
                }

                // Strictly greater keeps the first of equal scores, and if nothing scores above 0
                // the first record is used.
                if (score > bestScore) {
                    bestMatch = entity;
                    bestScore = score;
                }
            }
            result.setLatencyDefault(bestMatch.getLatencyTime());
            result.setLatencyPlug(bestMatch.getLatencyTime());
            return result;
        }

        return null;
    }

    private void saveLatencyRecord(int infoFrom, int adaptationType, int samplerate, int channelCount, int encoding, int latency, boolean headPhonePlugIn, boolean needUpload) {
        LatencyDBEntity entity = findLatencyRecord(infoFrom, adaptationType, samplerate, channelCount, encoding, headPhonePlugIn);
        // An existing row keeps its stored flags, including a cleared needUpload; only its latency
        // is overwritten.
        if (entity == null) {
            entity = new LatencyDBEntity(adaptationType, samplerate, channelCount, encoding, infoFrom, headPhonePlugIn, needUpload);
        }
        entity.setLatencyTime(latency);
        getDao().insertOrReplace(entity);
    }

    private LatencyDBEntity findLatencyRecord(int infoFrom, int adaptationType, int samplerate, int channelCount, int encoding, boolean headPhonePlugIn) {
        List<LatencyDBEntity> data = getDao().queryBuilder()
                .where(LatencyDBEntityDao.Properties.infoFrom.eq(infoFrom),
                        LatencyDBEntityDao.Properties.adaptationType.eq(adaptationType),
                        LatencyDBEntityDao.Properties.samplerate.eq(samplerate),
                        LatencyDBEntityDao.Properties.channelCount.eq(channelCount),
                        LatencyDBEntityDao.Properties.streamType.eq(encoding),
                        LatencyDBEntityDao.Properties.isHeadPhonePlug.eq(headPhonePlugIn))
                .build().list();
        // With duplicate rows for one key, the first returned is used; no match gives null.
        if (data != null && data.size() > 0) {
            return data.get(0);
        }

        return null;
    }
}
