/*
 * Collects periodic snapshots of call statistics and turns them into a JSON heartbeat string. Each
 * call to collectClientJsonLog reads the audio and video module singletons, the conference API,
 * GlobalConfig and the passed statistics arrays through a fixed series of build methods, stores
 * the result as an InfoBean, and appends it to a bounded queue. reportClientJsonLog later drains
 * that queue, converting each InfoBean to a JsonObject through the init and add methods. Several
 * fields keep the previous cumulative byte counts, so each snapshot can report what was sent since
 * the one before. On Android N and later, a background thread reads the output of top to keep the
 * app CPU share in mAppUseCpu, and clearResource stops that thread.
 */
package com.bribetix.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bribetix.api.EnterConfApi;
import com.bribetix.api.EnterConfApiImpl;
import com.bribetix.api.ExternalAudioModuleImpl;
import com.bribetix.api.ExternalVideoModuleImpl;
import com.bribetix.jni.NativeInitializer;
import com.bribetix.utils.DeviceUtils;
import com.bribetix.utils.MyMathUtils;
import com.bribetix.utils.PviewLog;
import com.bribetix.utils.ReportLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TTTReportLoggerBuilder {
    /**
     * Number of decimals passed to MyMathUtils.formatNumberDecimal for loss fractions and CPU
     * shares.
     */
    private static final int LEFT_DECIMAL_NUM = 3;

    /**
     * Holds snapshots waiting to be reported. collectClientJsonLog drops the oldest once more than
     * 20 are held, so at most 21 remain, and reportClientJsonLog removes the ones it serializes.
     * ConcurrentLinkedQueue allows the add and poll calls to come from different threads.
     */
    private ConcurrentLinkedQueue<InfoBean> mLogCaches = new ConcurrentLinkedQueue<>();
    /**
     * Maps each remote uid to the cumulative received audio byte count seen at the previous
     * snapshot. syncLastCacheData prunes the entries for uids absent from the latest statistics.
     */
    private LongSparseArray<LastCacheData> mLastAudioCaches = new LongSparseArray<>();

    /**
     * Source of the media server addresses and ids for buildMediaServerInfo, and the null gate for
     * buildAecParamsInfo. It is a different object from the ReportLogger passed to
     * collectClientJsonLog, which supplies the reconnect maps.
     */
    private ReportLogger mReportLogger = null;

    /**
     * App CPU share written by the MyCpuCalc thread and read by buildSystemEnviroment on Android N
     * and later. It stays 0 until the thread has parsed one line of top output.
     */
    private double mAppUseCpu;
    /**
     * Created only on Android N and later, so it is null on older systems and clearResource then
     * does nothing.
     */
    private MyCpuCalc mMyCpuCalc;

    /**
     * Previous cumulative send byte counts. A value of 0 means there was no earlier snapshot, so
     * that snapshot's instantaneous send value stays 0 instead of equalling the whole total.
     */
    private int mLastVideoSendDataSize;
    private int mLastAudioSendDataSize;
    /**
     * Stall count taken from the first remote audio entry that has a non-zero count. Once set,
     * every later remote entry reports its own stall count minus this value. It is one shared
     * value for all remote users, not one per uid.
     */
    private int mLastAudioRecvCartons;
    /**
     * Gate checked by buildAecParamsInfo before it asks the audio module for echo-cancellation
     * statistics.
     */
    private boolean need_report_aec = true;

    /**
     * Keeps the logger used for media server info. On N and later it starts the top-reading thread
     * at once, so each instance owns one running thread until clearResource is called.
     */
    public TTTReportLoggerBuilder(ReportLogger reportLogger) {
        mReportLogger = reportLogger;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMyCpuCalc = new MyCpuCalc();
            new Thread(mMyCpuCalc).start();
        }
    }

    /**
     * Stops the CPU thread and its top process. Nothing else is released.
     */
    public void clearResource() {
        if (mMyCpuCalc != null) {
            mMyCpuCalc.stop();
        }
    }

    /**
     * Reflects over the declared fields of the class named by its binary name (nested classes
     * joined with '$'). It sets every negative long or double field of the object to 0 and leaves
     * int, float and reference fields as they are. A missing class or an inaccessible field is
     * logged, and the remaining fields are not visited.
     */
    private void checkNumber(String packageName, Object object) {
        try {
            Field[] fields = Class.forName(packageName).getDeclaredFields();

            for (Field field : fields) {
                Class fileClass = field.getType();
                if (fileClass == long.class) {
                    long value = field.getLong(object);
                    if (value < 0) {
                        field.setLong(object, 0);
                    }
                } else if (fileClass == double.class) {
                    double value = field.getDouble(object);
                    if (value < 0) {
                        field.setDouble(object, 0);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            PviewLog.e("log watch -> checkNumber IllegalAccessException : "
                    + e.getLocalizedMessage());
        } catch (ClassNotFoundException e) {
            PviewLog.e("log watch -> checkNumber ClassNotFoundException : "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Builds one InfoBean from the current state and appends it to mLogCaches. It does nothing
     * when the video module, the audio module or the GlobalHolder singleton is null. reportDelay
     * is handed to MyMathUtils.formatedSpeedKbps together with each byte delta. reportLogger
     * supplies the reconnect counters for the local audio and video entries.
     */
    public void
    collectClientJsonLog(int reportDelay, String appid, String roomid, long uid, String connID,
                         ReportLogger reportLogger,
                         LongSparseArray<ExternalAudioModuleImpl.AudioStatistics> audioInfos,
                         ExternalVideoModuleImpl.LocalVideoStatistics localVideoInfo,
                         LongSparseArray<ExternalVideoModuleImpl.VideoStatistics> videoInfos) {
        ExternalVideoModuleImpl expandVideoImpl = ExternalVideoModuleImpl.getInstance();
        ExternalAudioModuleImpl expandAudioImpl = ExternalAudioModuleImpl.getInstance();
        GlobalHolder globalHolder = GlobalHolder.getInstance();
        if (expandVideoImpl != null && expandAudioImpl != null && globalHolder != null) {
            InfoBean infoBean = new InfoBean();

            infoBean.mAPPID = appid;
            infoBean.mRoomID = roomid;
            infoBean.mAnchorID = GlobalConfig.mLocalSession;
            infoBean.mUserID = String.valueOf(uid);
            infoBean.mConnectID = connID;

            // Maps GlobalConfig.mLocalRole values 1, 2 and 3 to the same number and any other
            // value to 4. For example, role 0 is reported as "4".
            int roleType = 4;
            if (1 == GlobalConfig.mLocalRole) {
                roleType = 1;
            } else if (2 == GlobalConfig.mLocalRole) {
                roleType = 2;
            } else if (3 == GlobalConfig.mLocalRole) {
                roleType = 3;
            }
            infoBean.mRoleType = String.valueOf(roleType);
            // Wall-clock time of collection in milliseconds, stored as a string, so it marks when
            // the data was gathered, not when it was reported.
            infoBean.mLogTime = String.valueOf(System.currentTimeMillis());

            // The cast throws ClassCastException unless EnterConfApi.getInstance returns an
            // EnterConfApiImpl. The gateway ids and the reconnect count are read here at
            // collection time, and the count is narrowed to int.
            EnterConfApiImpl instance = ((EnterConfApiImpl) EnterConfApi.getInstance());
            infoBean.mGwToUeId = instance.lastGwToUeID();
            infoBean.mUeToGwId = instance.lastUeToGwID();
            infoBean.mSignalReconnectTimes = (int) instance.signalReconnectTimes();

            infoBean.mEquipInfo.mSDKVersion =
                    NativeInitializer.getIntance().getVersion();

            // 3G becomes 1, 4G becomes 2, Wi-Fi becomes 0, and any other network type becomes 4.
            int netTypeLog = 4;
            if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_3G) {
                netTypeLog = 1;
            } else if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_4G) {
                netTypeLog = 2;
            } else if (GlobalConfig.mPhoneNetType == LocalSDKConstants.PHONE_NETWORK_WIFI) {
                netTypeLog = 0;
            }
            infoBean.mEquipInfo.mNetType = String.valueOf(netTypeLog);

            String deviceName = Build.MODEL;
            infoBean.mEquipInfo.mEquipModel = "Android_" + deviceName;

            // 0 only when the activity state equals TTT_ACTIVITY_SHOW; any other state is reported
            // as background (1).
            infoBean.mEquipInfo.inBackground =
                    (GlobalConfig.mIsActivityBackground == LocalSDKConstants.TTT_ACTIVITY_SHOW) ? 0 :
                            1;

            infoBean.mEquipInfo.systemVersion = "" + Build.VERSION.SDK_INT;

            infoBean.mEquipInfo.inRoom = instance.isInRoom() ? 1 : 0;

            // May be null, in which case buildLocalSendInfos writes an empty device id.
            UserDeviceConfig localDevice =
                    globalHolder.getUserDefaultDevice(uid);
            PviewLog.d("log watch ->  begin ------------------------------------");
            // Each builder fills its own section of the bean. buildLocalSendInfos and
            // buildLocalAudioSendInfos also move the last-sent byte baselines, and
            // buildRemoteAudioInfos updates the per-uid cache. Every collection therefore shifts
            // the starting point for the next snapshot's instantaneous values.
            buildLocalSendInfos(infoBean, expandVideoImpl, localDevice, reportLogger,
                    localVideoInfo);
            buildRemoteVideoInfos(infoBean, expandVideoImpl, videoInfos);
            buildLocalAudioSendInfos(infoBean, reportDelay, expandAudioImpl, reportLogger);
            buildRemoteAudioInfos(infoBean, reportDelay, expandAudioImpl, audioInfos);
            buildSystemEnviroment(infoBean);
            buildMediaServerInfo(infoBean);
            buildAecParamsInfo(infoBean);
            PviewLog.d("log watch -> end ------------------------------------");

            // Keeps the queue bounded. With 21 held, one is polled and the new bean added, keeping
            // 21; from empty, the queue grows to 21 before the oldest starts being dropped.
            if (mLogCaches.size() > 20) {
                mLogCaches.poll();
            }
            mLogCaches.add(infoBean);
        }
    }

    /**
     * Removes up to reportCount snapshots, oldest first, converts each with initJsonString, and
     * returns them as one JSON array prefixed by "event=sdkHeartbeat ". Along the way it checks
     * whether any drained snapshot sent more than 5 bytes of audio or video since the one before.
     * If nothing was sent, it tells the conference API. Fewer snapshots than reportCount give a
     * shorter array, and an empty queue gives "[]".
     */
    public String reportClientJsonLog(int reportCount) {
        PviewLog.d("log watch -> reportClientJsonLog mLogCaches size : " +
                mLogCaches.size());
        JsonArray jsonArray = new JsonArray();

        // Both flags start true, and one snapshot above the 5 byte threshold clears each. If no
        // snapshot is drained, both stay true unless the mute checks below clear them.
        boolean noAudioData = true;
        boolean noVideoData = true;
        for (int i = 0; i < reportCount; i++) {
            InfoBean bean = mLogCaches.poll();
            if (bean != null) {
                // Index 0 exists in every queued bean because buildLocalAudioSendInfos always adds
                // one entry. The video send list, by contrast, is empty when no local video
                // statistics were passed in.
                AudioInfo.AudioSendInfo audioSendInfo =
                        bean.mAudioInfo.mAudioSendList.get(0);
                VideoInfo.VideoSendInfo videoSendInfo =
                        bean.mVideoInfo.mVideoSendList.isEmpty() ? null :
                                bean.mVideoInfo.mVideoSendList.get(0);

                // Example: an instantaneous audio value of 320 bytes clears noAudioData, while 0,
                // as on the first snapshot after start, leaves it set.
                if (audioSendInfo.mSendASENT_INSTANTANEOUS > 5) {
                    noAudioData = false;
                }
                if (videoSendInfo != null && videoSendInfo.V_SENT_Instantaneous > 5) {
                    noVideoData = false;
                }
                jsonArray.add(initJsonString(bean));
            }
        }

        EnterConfApiImpl instance = EnterConfApiImpl.getInstance();
        // A muted local stream is not counted as missing data, so muting clears the matching flag.
        if (instance.localAudioMuted()) {
            noAudioData = false;
        }
        if (instance.localVideoMuted()) {
            noVideoData = false;
        }

        // Missing audio always triggers the call, but missing video only does so when video mode
        // is enabled. Both flags are passed, so audio at 0 and video at 400 in video mode give
        // reportNoAVDataSend(true, false).
        if (noAudioData || (GlobalConfig.mIsEnableVideoMode && noVideoData)) {
            instance.reportNoAVDataSend(noAudioData, noVideoData);
        }
        return "event=sdkHeartbeat " + new Gson().toJson(jsonArray);
    }

    // 构造客户端自己的视频日志数据
    private void buildLocalSendInfos(InfoBean mLogInfo, ExternalVideoModuleImpl videoImpl,
                                     UserDeviceConfig localDevice, ReportLogger reportLogger,
                                     ExternalVideoModuleImpl.LocalVideoStatistics localVideoInfo) {
        // Rebuilds the bean's video send list with at most one entry for the local stream. When
        // localVideoInfo is null, the list is left empty and the last-sent baseline is not
        // touched, so the next snapshot with data measures from the older baseline.
        List<VideoInfo.VideoSendInfo> videoSendList =
                mLogInfo.mVideoInfo.mVideoSendList;
        videoSendList.clear();

        if (localVideoInfo == null) {
            PviewLog.w("log watch -> video upload, src info obj is null!");
            return;
        }

        PviewLog.d("log watch -> video upload, src info obj : " +
                localVideoInfo.toString());

        // Cumulative video bytes sent, read once so that V_SENT and the instantaneous delta use
        // the same value.
        int videoTemp = videoImpl.getTotalSendBytes();

        // VideoSendInfo is an inner class, so it is created through the VideoInfo instance that
        // owns it.
        VideoInfo.VideoSendInfo sendInfo = mLogInfo.mVideoInfo.new VideoSendInfo();

        if (localDevice != null) {
            sendInfo.mDeviceID = localDevice.getDeviceID();
        } else {
            sendInfo.mDeviceID = "";
        }
        sendInfo.V_SSRC = localVideoInfo.V_SSRC;
        // Bitrates are divided by 1024 and rounded; for example, 1,536,000 becomes 1500.
        sendInfo.mVBR = Math.round(localVideoInfo.V_VBR / 1024f);
        sendInfo.mRBR = Math.round(localVideoInfo.V_RBR / 1024f);
        sendInfo.mFPS = localVideoInfo.V_FPS;
        sendInfo.mSendBytes = localVideoInfo.V_SENDBYTES;
        sendInfo.mSendFrames = localVideoInfo.V_SENDCOUNT;
        // The lost fraction arrives on a 0 to 255 scale and is divided by 255, so 51 gives 0.2
        // before formatting to LEFT_DECIMAL_NUM decimals.
        sendInfo.mSendLostFrames = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM,
                (double) localVideoInfo.V_SENDFRACTIONLOST / 255);
        sendInfo.mRTT = localVideoInfo.V_RTT;
        sendInfo.V_BUF = videoImpl.getBufferDuration();
        sendInfo.V_RECV = videoImpl.getTotalRecvBytes();
        sendInfo.V_SENT = videoTemp;
        sendInfo.V_LOSS = videoImpl.getflowCtrlBytes();
        sendInfo.V_ENCERROR = 0;
        sendInfo.V_ENC = videoImpl.getEncodeDataSize();
        // A new list is built each snapshot, holding one VReconnect per entry of the logger's
        // video reconnect map, with its key and count copied.
        sendInfo.V_RECONNECT = new ArrayList<>();
        if (reportLogger.videoReconnect.size() > 0) {
            Set<Map.Entry<String, Integer>> entries =
                    reportLogger.videoReconnect.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                VReconnect vReconnect = new VReconnect();
                vReconnect.mKey = next.getKey();
                vReconnect.mValue = next.getValue();
                sendInfo.V_RECONNECT.add(vReconnect);
            }
        }
        EnterConfApi confApi = EnterConfApi.getInstance();
        sendInfo.V_MUTED = confApi.localVideoMuted() ? 1 : 0;

        ArrayList<ExternalVideoModuleImpl.VideoDynamicParam> vdynames =
                videoImpl.getVideoDynamicParamHistory();

        // Uses the newest entry of the dynamic parameter history, with its bitrate divided by 1024
        // and negative results clamped to 0. For example, 512000 gives 500, and a null or empty
        // history gives 0.
        if (vdynames != null && vdynames.size() > 0) {
            ExternalVideoModuleImpl.VideoDynamicParam videoDynamicParam =
                    vdynames.get(vdynames.size() - 1);
            int biterate = videoDynamicParam.bitrate / 1024;
            sendInfo.V_DYNAMICS = biterate >= 0 ? biterate : 0;
        } else {
            sendInfo.V_DYNAMICS = 0;
        }

        int lastQP = videoImpl.getLastSliceQp();
        sendInfo.V_QP = lastQP;

        sendInfo.mSFPS = localVideoInfo.V_SFPS; // 客户端向服务端发的实际帧率
        sendInfo.mSendV_AUTH = permissionCheck(Manifest.permission.CAMERA);//摄像头的权限
        sendInfo.V_RECVERROR = videoImpl.getRecvDataErrorTimes();
        sendInfo.V_CAP_STAT = videoImpl.isCapturing() ? 1 : 0;
        sendInfo.V_CAP_BEFORE = GlobalConfig.mVideoCapFramsBefore; //摄像头原始帧数
        sendInfo.V_CAP_AFTER = GlobalConfig.mVideoCapFramsAfter; //上行帧数
        // Skipped while the baseline is 0, so the first snapshot keeps the default 0. Example: a
        // baseline of 10000 and a total of 14000 give 4000.
        if (mLastVideoSendDataSize != 0) {
            sendInfo.V_SENT_Instantaneous = videoTemp - mLastVideoSendDataSize;
        }
        PviewLog.d("log watch -> video upload, send info obj : " +
                sendInfo.toString());
        // Becomes the baseline for the next snapshot's delta; it is only reached when local video
        // statistics were present.
        mLastVideoSendDataSize = videoTemp;
        videoSendList.add(sendInfo);
    }

    // 构造远端视频视频接收的日志数据
    private void buildRemoteVideoInfos(InfoBean infoBean, ExternalVideoModuleImpl videoImpl,
                                       LongSparseArray<ExternalVideoModuleImpl.VideoStatistics>
                                               videoInfos) {
        // Rebuilds the receive list with one entry per non-null statistics value, keyed by remote
        // uid. Null values are logged and skipped, and a null array leaves the list empty.
        List<VideoInfo.VideoRecvInfo> videoRecvList =
                infoBean.mVideoInfo.mVideoRecvList;

        videoRecvList.clear();

        if (videoInfos == null) {
            PviewLog.w("log watch -> video download, src infos obj is null!");
            return;
        }

        for (int i = 0; i < videoInfos.size(); i++) {
            ExternalVideoModuleImpl.VideoStatistics videoInfo =
                    videoInfos.valueAt(i);
            long key = videoInfos.keyAt(i);
            PviewLog.d("log watch -> video download, src info obj, id : " + key +
                    " | obj : " + ((videoInfo == null) ? "null" : videoInfo.toString()));

            if (videoInfo != null) {
                VideoInfo.VideoRecvInfo recvInfo = infoBean.mVideoInfo.new VideoRecvInfo();

                recvInfo.mUid = String.valueOf(key);
                recvInfo.mDeviceID = videoInfo.devId;
                recvInfo.SSRC = videoInfo.ssrc;
                recvInfo.mFPS = videoInfo.recvFramerate;
                recvInfo.mWidth = videoInfo.width;
                recvInfo.mHeight = videoInfo.height;
                // Uses the same divide-by-1024-and-round conversion as the send side, but the
                // result is stored in a float field.
                recvInfo.mVBR = Math.round(videoInfo.recvBitrate / 1024f);
                recvInfo.mRecvBytes = videoInfo.recvSize;
                recvInfo.mRecvCount = videoInfo.recvPkts;
                // lostRate uses the same 0 to 255 scale as the send side, so 255 gives 1.0.
                recvInfo.mLostBytesRate = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM,
                        (double) videoInfo.lostRate / 255);
                // RTT comes from the video module as a whole, so every remote entry in one
                // snapshot gets the same value.
                recvInfo.mRTT = videoImpl.getRTT();
                recvInfo.mJitter = videoInfo.jitter;

                recvInfo.mRdelay = videoInfo.rDelay;
                recvInfo.mLostDelay = videoInfo.lostDelay;
                recvInfo.V_RDELAY_FRACTION = videoInfo.rDelayFraction;
                recvInfo.V_LOSTDELAY_FRACTION = videoInfo.lostDelayFraction;

                recvInfo.mRecvFrames = videoInfo.recvFrames;
                recvInfo.mRecvLostFrames = videoInfo.lostFrames;
                recvInfo.mDelayMS = videoInfo.delayMS;
                // The reported stall time is the sum of the two delay parts; for example, rDelay
                // 120 and lostDelay 80 give 200.
                recvInfo.mCarton = videoInfo.rDelay + videoInfo.lostDelay;
                recvInfo.mBuffer = videoInfo.bufferDuration;
                recvInfo.mFractionLost = videoInfo.fractionLost;

                GlobalHolder globalHolder = GlobalHolder.getInstance();
                recvInfo.mMute = globalHolder.isVideoMuted(key) ? 1 : 0;
                recvInfo.mAvDiff = videoInfo.av_sync_diff;
                recvInfo.mRecvVTARGET_VBR = videoInfo.v_targetvbr;

                PviewLog.d("log watch -> video download, send info obj, id : " + key +
                        " | obj : " + recvInfo.toString());

                videoRecvList.add(recvInfo);
            }
        }
    }

    // 构造客户端自己的音频发送的日志数据
    private void buildLocalAudioSendInfos(InfoBean mLogInfo, int reportDelay,
                                          ExternalAudioModuleImpl audioImpl,
                                          ReportLogger reportLogger) {
        // Rebuilds the audio send list with exactly one entry. Unlike the video side, it carries
        // on when the local statistics are null: ssrc, RTT, encode size and lost fraction stay 0,
        // while the module-level counters are still filled.
        List<AudioInfo.AudioSendInfo> audioSendList =
                mLogInfo.mAudioInfo.mAudioSendList;
        audioSendList.clear();
        AudioInfo.AudioSendInfo sendInfo = mLogInfo.mAudioInfo.new AudioSendInfo();
        ExternalAudioModuleImpl.LocalAudioStatistics localAudioInfo =
                audioImpl.getLocalAudioStatistics();

        if (localAudioInfo != null) {
            PviewLog.d("log watch -> audio upload, src info obj : " +
                    localAudioInfo.toString());
        } else {
            PviewLog.d("log watch -> audio upload, src info obj is null!");
        }

        ExternalAudioModuleImpl.LocalAudioLevelSum localSpeechInputLevelSum =
                audioImpl.getlSpeechInputLevelSum();

        // Cumulative captured and sent byte counts. The send count is kept in audioTemp so that
        // A_SENT and the delta agree.
        int micDataSize = audioImpl.getCaptureDataSzie();
        int audioTemp = audioImpl.getTotalSendBytes();
        int audioInstantSent = 0;
        // The delta is 0 on the first snapshot. For example, a baseline of 8000 and a total of
        // 12000 give 4000 bytes, which formatedSpeedKbps turns into A_BR using reportDelay.
        if (mLastAudioSendDataSize != 0) {
            audioInstantSent = audioTemp - mLastAudioSendDataSize;
        }
        sendInfo.mSendABR = (int) MyMathUtils.formatedSpeedKbps
                (audioInstantSent, reportDelay);
        if (localAudioInfo != null) {
            sendInfo.mSendASSRC = localAudioInfo.ssrc;
        }
        // The receive bitrate of the local send entry is always written as 0.
        sendInfo.mSendARBR = 0;
        if (localAudioInfo != null) {
            sendInfo.mSendARTT = localAudioInfo.rttMs;
        }
        sendInfo.mSendAMUTED = EnterConfApi.getInstance().localAudioMuted() ? 1 :
                0;
        sendInfo.mSendACAP = micDataSize;
        if (localAudioInfo != null) {
            sendInfo.mSendAENC = localAudioInfo.encodeDataSize;
            sendInfo.mSendAFRACTION_LOST = localAudioInfo.fractionLost;
        }
        sendInfo.mSendARECV = audioImpl.getTotalRecvBytes();
        sendInfo.mSendASENT = audioTemp;
        sendInfo.mSendARECONNECT = new ArrayList<>();
        if (reportLogger.audioReconnect.size() > 0) {
            Set<Map.Entry<String, Integer>> entries =
                    reportLogger.audioReconnect.entrySet();
            Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Integer> next = iterator.next();
                AReconnect reconnect = new AReconnect();
                reconnect.mKey = next.getKey();
                reconnect.mValue = next.getValue();
                sendInfo.mSendARECONNECT.add(reconnect);
            }
        }

        sendInfo.mSendARECV_ERROR = audioImpl.getUserErrorTimes();
        sendInfo.mSendAMAX_ERROR_UID = audioImpl.getMaxErrorUserid();
        sendInfo.mSendARECV_ERROR_TIME = audioImpl.getDataErrorTimes();
        sendInfo.mSendAMUTE_FRAME = audioImpl.getSizeOfMuteAudioPlayed();
        sendInfo.mSendAMUTE_ALL = audioImpl.IsAllRemoteAudioMuted() ? 1 : 0;
        sendInfo.mSendALEVEL_SUM = localSpeechInputLevelSum.levelSum;
        sendInfo.mSendAPRE_LEVEL_SUM = localSpeechInputLevelSum.preLevelSum;
        sendInfo.mSendAMIC_VOL = audioImpl.GetMicVolumeScale();
        sendInfo.mSendACAP_STAT = audioImpl.isCapturing() ? 1 : 0;
        // Speaking is 1 only when GlobalConfig.mSpeakStatus equals 3.
        sendInfo.mSendASPEAKING =
                GlobalConfig.mSpeakStatus == 3 ? 1 : 0;
        sendInfo.mSendABITRATE = GlobalConfig.mServerAudioBitrate;
        sendInfo.mSendA_AUTH = permissionCheck(Manifest.permission.RECORD_AUDIO);
        sendInfo.mSendAAFTER_LEVEL_SUM = localSpeechInputLevelSum.afterLevelSum;

        // Speaker uids are written as a bracketed list with a comma after each id. For example,
        // speakers 7 and 12 give "[7,12,]", and a null or empty list gives an empty string.
        StringBuilder identitysb = new StringBuilder();
        ArrayList<Long> speakers = audioImpl.getSpeakers();
        if (speakers != null) {

            if (speakers.size() > 0) {
                identitysb.append("[");
            }
            for (Long speaker : speakers) {
                identitysb.append(speaker);
                identitysb.append(",");
            }
            if (speakers.size() > 0) {
                identitysb.append("]");
            }
        }

        sendInfo.mSendASPEAKS = identitysb.toString();

        sendInfo.mSendAREC_MIXING = audioImpl.RecordMixing() ? 1 : 0;//录制音频混音
        sendInfo.mSendAPLAY_MIXING = audioImpl.PlayMixing() ? 1 : 0;//播放音频混音
        sendInfo.mSendAFILE_PLAYING = audioImpl.FilePlaying() ? 1 : 0;//播放音频文件
        // reportClientJsonLog also reads this value to decide whether any audio was sent.
        sendInfo.mSendASENT_INSTANTANEOUS=audioInstantSent;
        PviewLog.d("log watch -> audio upload, send info obj : " +
                sendInfo.toString());
        mLastAudioSendDataSize = audioTemp;
        audioSendList.add(sendInfo);
    }

    // 构造远端音频接收的日志数据
    private void buildRemoteAudioInfos(InfoBean mLogInfo, int reportDelay,
                                       ExternalAudioModuleImpl audioImpl,
                                       LongSparseArray<ExternalAudioModuleImpl.AudioStatistics> audioInfos) {
        // Rebuilds the remote audio list with one entry per non-null statistics value. It first
        // prunes cached byte counts for uids no longer present. It then uses each uid's cached
        // count to derive that uid's receive bitrate and stores the new count.
        List<AudioInfo.AudioRecvInfo> audioRecvList =
                mLogInfo.mAudioInfo.mAudioRecvList;
        audioRecvList.clear();

        if (audioInfos == null) {
            PviewLog.w("log watch -> audio download, src info objs is null!");
            return;
        }

        syncLastCacheData(audioInfos);
        int size = audioInfos.size();
        for (int i = 0; i < size; i++) {
            ExternalAudioModuleImpl.AudioStatistics remoteAudioInfo =
                    audioInfos.valueAt(i);

            long uid = audioInfos.keyAt(i);

            if (remoteAudioInfo == null) {
                PviewLog.w("log watch -> audio download, src info obj is null! id : " + uid);
            } else {
                int audioRecvByte = remoteAudioInfo.recvLength;

                AudioInfo.AudioRecvInfo currentData =
                        mLogInfo.mAudioInfo.new AudioRecvInfo();
                currentData.mRecvAUID = String.valueOf(uid);

                // A uid seen for the first time gets an empty cache entry, so its bitrate stays 0
                // until the next snapshot. For example, counts of 20000 then 26000 hand a delta of
                // 6000 bytes to formatedSpeedKbps.
                LastCacheData cacheData = mLastAudioCaches.get(uid);
                long lastAudioDatas = 0;
                if (cacheData != null) {
                    lastAudioDatas = cacheData.mLastAudioRecvDatas;
                } else {
                    cacheData = new LastCacheData();
                    mLastAudioCaches.put(uid, cacheData);
                }

                if (lastAudioDatas != 0) {
                    currentData.mRecvABR = (int) MyMathUtils.formatedSpeedKbps
                            (audioRecvByte - lastAudioDatas, reportDelay);
                }

                currentData.mRecvASSRC = remoteAudioInfo.ssrc;
                currentData.mRecvARECV = remoteAudioInfo.recvLength;
                // lossRate is divided by 16384, so 4096 gives 0.25 and 16384 gives 1.0.
                currentData.mRecvALOST_RATE = (float) MyMathUtils.formatNumberDecimal
                        (LEFT_DECIMAL_NUM, (double) remoteAudioInfo.lossRate / 16384);
                currentData.mRecvABUFFER_DURATION = remoteAudioInfo.bufferDuration;
                currentData.mRecvACARTON = remoteAudioInfo.cartonMs;
                currentData.mRecvACARTON_DIFF = remoteAudioInfo.cartonMsDiff;
                currentData.mRecvACARTON_COUNT = remoteAudioInfo.cartonCount;
                currentData.mRecvACARTON_COUNT_LOST = remoteAudioInfo.fractionLost;
                currentData.mRecvARTT = remoteAudioInfo.rttMs;
                currentData.mRecvADELAY = remoteAudioInfo.delayMs;
                currentData.mRecvADECODE_LENGTH = remoteAudioInfo.decodedLength;
                // These three receive fields are always written as 0.
                currentData.mRecvAAVJMS = 0;
                currentData.mRecvAMAX_JMS = 0;
                currentData.mRecvADISCARDED_PKTS = 0;
                currentData.mRecvAVOLUME = audioImpl.GetRemoteVolumeScale(uid);
                currentData.mRecvAMUTED_BY_SELF = audioImpl.RemoteAudioMutedByMyself(uid) ? 1 :
                        0;
                currentData.mRecvALEVEL_SUM = audioImpl.GetRemoteLevelRangeSum(uid);
                currentData.mRecvAMUTED = GlobalHolder.getInstance().isAudioMuted(uid) ? 1 :
                        0;

                // The first non-zero stall count of any remote user becomes the baseline for all
                // later entries, and the entry that sets it reports 0. Example: a baseline of 3
                // and a user at 10 stalls give 7.
                if (mLastAudioRecvCartons == 0) {
                    mLastAudioRecvCartons = remoteAudioInfo.cartonCount;
                } else {
                    currentData.mRecvA_LOSTDELAY_FRACTION = remoteAudioInfo.cartonCount
                            - mLastAudioRecvCartons;
                }
                PviewLog.d("log watch -> audio download, send info obj, id : " + uid +
                        " | obj : " + remoteAudioInfo.toString());

                // Stored after the bitrate is computed, so the next snapshot measures from this
                // count.
                cacheData.mLastAudioRecvDatas = audioRecvByte;
                audioRecvList.add(currentData);
            }
        }
    }

    // 构造系统信息的日志数据
    private void buildSystemEnviroment(InfoBean mLogInfo) {
        // Fills the memory and CPU figures. Without DeviceUtils, the whole section keeps its
        // defaults of 0.
        DeviceUtils deviceUtils = EnterConfApiImpl.getInstance().getmDeviceUtils();
        if (deviceUtils == null) {
            return;
        }
        mLogInfo.mSystemEnvironment.mSysRam = deviceUtils.getTotalMemory();
        mLogInfo.mSystemEnvironment.mAppRam = (long) deviceUtils.getAppUsedTotalMemory();

        float totalCpuRate = deviceUtils.getTotalCpuRate();
        totalCpuRate = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, totalCpuRate);
        mLogInfo.mSystemEnvironment.mSysCpu = totalCpuRate;

        // On N and later, the value computed by the MyCpuCalc thread is used. Below N, the value
        // is asked of DeviceUtils and formatted here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLogInfo.mSystemEnvironment.mAppCpu = (float) mAppUseCpu;
        } else {
            float cpuRate = deviceUtils.getAppProcessCpuRate();
            cpuRate = (float) MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM, cpuRate);
            mLogInfo.mSystemEnvironment.mAppCpu = cpuRate;
        }
        PviewLog.d("log watch -> system info : " + mLogInfo.mSystemEnvironment.toString());
    }

    // 构造媒体服务上报数据
    private void buildMediaServerInfo(InfoBean mLogInfo) {
        // Copies the audio and video server address, port and id from the logger given to the
        // constructor.
        if (mReportLogger == null) {
            PviewLog.e("log watch -> media info, mReportLogger is null!");
            return;
        }

        mLogInfo.mMediaServerInfo.mAudioIp = mReportLogger.audio_ip;
        mLogInfo.mMediaServerInfo.mAudioPort = mReportLogger.audio_port;
        mLogInfo.mMediaServerInfo.mAudioID = mReportLogger.audio_server_id;

        mLogInfo.mMediaServerInfo.mVideoIp = mReportLogger.video_ip;
        mLogInfo.mMediaServerInfo.mVideoPort = mReportLogger.video_port;
        mLogInfo.mMediaServerInfo.mVideoID = mReportLogger.video_server_id;

        PviewLog.d("log watch -> media info : " + mLogInfo.mMediaServerInfo.toString());
    }

    /**
     * Copies the echo-cancellation statistics only when the audio module returns a set marked
     * valid. Otherwise valid stays false, and addAecParamsInfo leaves the section out.
     */
    private void buildAecParamsInfo(InfoBean mLogInfo) {
        if (mReportLogger == null) {
            PviewLog.e("log watch -> aec info, mReportLogger is null!");
            return;
        }

        if (need_report_aec) {
            ExternalAudioModuleImpl.AecParams aecParams =
                    ExternalAudioModuleImpl.getInstance().getAecStats();

            if (aecParams != null && aecParams.valid) {
                mLogInfo.mAecParamsInfo.valid = aecParams.valid;
                mLogInfo.mAecParamsInfo.open_delay_estimate = aecParams.open_delay_estimate;
                mLogInfo.mAecParamsInfo.model = aecParams.model;
                mLogInfo.mAecParamsInfo.voip_play = aecParams.voip_play;
                mLogInfo.mAecParamsInfo.voip_record = aecParams.voip_record;
                mLogInfo.mAecParamsInfo.pre_offset = aecParams.pre_offset;
                mLogInfo.mAecParamsInfo.offset = aecParams.offset;
                mLogInfo.mAecParamsInfo.delay_estimate = aecParams.delay_estimate;

                PviewLog.d("log watch -> aec info : " + mLogInfo.mAecParamsInfo.toString());
            }
        }
    }

    /**
     * Holds one uid's last received byte count as an object, so the cache entry can be updated in
     * place without a second put.
     */
    private class LastCacheData {
        long mLastAudioRecvDatas;
    }

    /**
     * Background task that runs the top command and parses matching lines to update mAppUseCpu. It
     * ends when top's output ends, stop is called, a line fails to parse, or the core count is
     * unknown.
     */
    class MyCpuCalc implements Runnable {
        /**
         * Volatile so that stop, called from another thread, sees the process that run started.
         */
        private volatile Process mCpuProc;
        private BufferedReader mReader;

        /**
         * Set by stop and checked once for each line read.
         */
        private volatile boolean mIsStop;

        @Override
        public void run() {
            StringBuilder builder;
            try {
                mCpuProc = Runtime.getRuntime().exec("top");
                mReader = new BufferedReader(new InputStreamReader
                        (mCpuProc.getInputStream()), 1024);

                builder = new StringBuilder();

                String curLine;
                // A line matches when its text contains these digits anywhere, not only in the pid
                // column.
                int pid = android.os.Process.myPid();
                while ((curLine = mReader.readLine()) != null) {
                    // The stop flag is checked after each line arrives. stop() also destroys the
                    // top process, and the reader and process are closed when run exits.
                    if (mIsStop) {
                        return;
                    }

                    if (curLine.contains(String.valueOf(pid))) {
                        // Splits on single spaces and rejoins the non-empty tokens with commas, so
                        // runs of spaces no longer produce empty columns. The builder is cleared
                        // after each matching line.
                        String[] split = curLine.split(" ");
                        int length = split.length;

                        for (int j = 0; j < length; j++) {
                            String str = split[j];

                            if (!TextUtils.isEmpty(str)) {
                                builder.append(str).append(",");
                            }
                        }

                        String[] cpuInfos = builder.toString().split(",");

                        int mTotalCpu;
                        // Below Android O, the fifth column holds a percentage such as "12%",
                        // giving 0.12. From O on, the ninth column is divided by 100 times the
                        // core count, so 40 on 8 cores gives 0.05.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // 8.0以下系统
                            String[] cpuSource = cpuInfos[4].split("%");
                            mAppUseCpu = Float.parseFloat(cpuSource[0]) / 100f;

                            mTotalCpu = 0;
                        } else {
                            mTotalCpu = DeviceUtils.getNumberOfCPUCores();
                            // Without a core count the divisor would be 0, so the thread ends and
                            // mAppUseCpu keeps its last value.
                            if (mTotalCpu == 0) {
                                PviewLog.w("log watch -> cpu infos, get core num failed!");
                                return;
                            }
                            mTotalCpu *= 100;

                            mAppUseCpu =
                                    Double.parseDouble(cpuInfos[8]) / (double) mTotalCpu;
                        }

                        mAppUseCpu = MyMathUtils.formatNumberDecimal(LEFT_DECIMAL_NUM,
                                mAppUseCpu);
                        PviewLog.d("log watch -> cpu infos mAppUseCpu : " + mAppUseCpu
                                + " | mTotalCpu : " + mTotalCpu
                                + " | os version : " + Build.VERSION.SDK_INT);

                        builder.delete(0, builder.length());
                    }
                }
            } catch (Exception e) {
                // A matching line that lacks the expected column or holds a non-numeric value ends
                // the thread here, through the index or parse exception.
                PviewLog.e("log watch -> MyCpuCalc Exception : "
                        + e.getLocalizedMessage());
            } finally {
                if (mReader != null) {
                    try {
                        mReader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (mCpuProc != null) {
                    mCpuProc.destroy();
                }
            }
        }

        /**
         * The process is read into a local, so the null check and destroy act on the same
         * reference even if run assigns it concurrently. If stop runs before run has started top,
         * the process is still started, and run returns when the first line arrives.
         */
        public void stop() {
            mIsStop = true;
            Process proc = mCpuProc;
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    /**
     * Removes every cached uid that is not a key of audioInfos. The uids are collected first so
     * that removal does not shift indices during the scan. Example: a cache of {5, 7} and
     * statistics of {7, 9} remove 5, and buildRemoteAudioInfos later adds 9. The nested scan costs
     * cache size times statistics size.
     */
    private void syncLastCacheData(LongSparseArray<ExternalAudioModuleImpl.AudioStatistics>
                                           audioInfos) {
        List<Long> needRemoveUids = new ArrayList<>();

        for (int i = 0; i < mLastAudioCaches.size(); i++) {
            long uid = mLastAudioCaches.keyAt(i);

            boolean isFind = false;
            for (int i1 = 0; i1 < audioInfos.size(); i1++) {
                long key = audioInfos.keyAt(i1);

                if (key == uid) {
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                needRemoveUids.add(uid);
            }
        }

        for (int i = 0; i < needRemoveUids.size(); i++) {
            mLastAudioCaches.remove(needRemoveUids.get(i));
        }
    }

    // 构造日志字符串
    private JsonObject initJsonString(InfoBean mLogInfo) {
        // Assembles one snapshot's JSON object, with each add method writing its own top-level key
        // into rootObj.
        JsonObject rootObj = new JsonObject();

        //根目录数据
        addRootObj(mLogInfo, rootObj);

        //客户端信息数据
        addEquipInfoObj(mLogInfo, rootObj);

        //视频的数据
        addVideoInfoObj(mLogInfo, rootObj);

        //音频数据
        addAudioInfoObj(mLogInfo, rootObj);

        //系统环境数据
        addSysEnviroment(mLogInfo, rootObj);

        //媒体服务器数据
        addMediaServerInfo(mLogInfo, rootObj);

        //AEC信息
        addAecParamsInfo(mLogInfo, rootObj);

        return rootObj;
    }

    // 添加根目录数据
    private void addRootObj(InfoBean mLogInfo, JsonObject rootObj) {
        // mAnchorID, taken from GlobalConfig.mLocalSession, is written under "sessionId", and
        // logTime is written as the millisecond string.
        rootObj.addProperty("appId", mLogInfo.mAPPID);
        rootObj.addProperty("roomId", mLogInfo.mRoomID);
        rootObj.addProperty("sessionId", mLogInfo.mAnchorID);
        rootObj.addProperty("userId", mLogInfo.mUserID);
        rootObj.addProperty("connectionId", mLogInfo.mConnectID);
        rootObj.addProperty("roleType", mLogInfo.mRoleType);
        rootObj.addProperty("logTime", mLogInfo.mLogTime);

        rootObj.addProperty("gwToUeId", mLogInfo.mGwToUeId);
        rootObj.addProperty("ueToGwId", mLogInfo.mUeToGwId);
        rootObj.addProperty("signalReconnectTimes", mLogInfo.mSignalReconnectTimes);
    }

    // 添加客户端信息数据
    private void addEquipInfoObj(InfoBean mLogInfo, JsonObject rootObj) {
        // The object is attached before it is filled; this works because JsonObject keeps the
        // reference.
        JsonObject equipInfoObj = new JsonObject();
        rootObj.add("equipInfo", equipInfoObj);
        equipInfoObj.addProperty("sdkVersion", mLogInfo.mEquipInfo.mSDKVersion);
        equipInfoObj.addProperty("netType", mLogInfo.mEquipInfo.mNetType);
        equipInfoObj.addProperty("equipModel", mLogInfo.mEquipInfo.mEquipModel);
        equipInfoObj.addProperty("inBackground", mLogInfo.mEquipInfo.inBackground);
        equipInfoObj.addProperty("systemVersion", mLogInfo.mEquipInfo.systemVersion);
    }

    // 添加视频的数据
    private void addVideoInfoObj(InfoBean mLogInfo, JsonObject rootObj) {
        // Writes V_SENT as an array of at most one send entry and V_RECV as an array of remote
        // entries.
        JsonObject videoInfoObj = new JsonObject();
        rootObj.add("videoInfo", videoInfoObj);

        JsonArray jsonArray = new JsonArray();
        videoInfoObj.add("V_SENT", jsonArray);

        List<VideoInfo.VideoSendInfo> videoSendList =
                mLogInfo.mVideoInfo.mVideoSendList;
        for (int i = 0; i < videoSendList.size(); i++) {
            JsonObject videoSend = new JsonObject();
            VideoInfo.VideoSendInfo item = videoSendList.get(i);
            // checkNumber takes the nested class's binary name and clamps negative long and double
            // fields before they are written.
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$VideoInfo$VideoSendInfo", item);

            videoSend.addProperty("DEVID", item.mDeviceID);
            videoSend.addProperty("V_SSRC", item.V_SSRC);
            videoSend.addProperty("V_VBR", item.mVBR);
            videoSend.addProperty("V_RBR", item.mRBR);
            videoSend.addProperty("V_FPS", item.mFPS);
            videoSend.addProperty("V_SENDBYTES", item.mSendBytes);
            videoSend.addProperty("V_SENDCOUNT", item.mSendFrames);
            videoSend.addProperty("V_SENDFRACTIONLOST", item.mSendLostFrames);
            videoSend.addProperty("V_RTT", item.mRTT);
            videoSend.addProperty("V_BUF", item.V_BUF);
            videoSend.addProperty("V_RECV", item.V_RECV);
            videoSend.addProperty("V_SENT", item.V_SENT);
            videoSend.addProperty("V_LOSS", item.V_LOSS);
            videoSend.addProperty("V_ENCERROR", item.V_ENCERROR);
            videoSend.addProperty("V_ENC", item.V_ENC);
            // Reconnect counts become an object with one property per map key.
            JsonObject vReconnectObj = new JsonObject();
            videoSend.add("V_RECONNECT", vReconnectObj);

            List<VReconnect> vRECONNECT = item.V_RECONNECT;
            for (VReconnect reconnect : vRECONNECT) {
                vReconnectObj.addProperty(reconnect.mKey, reconnect.mValue);
            }

            videoSend.addProperty("V_MUTED", item.V_MUTED);
            videoSend.addProperty("V_DYNAMICS", item.V_DYNAMICS);
            videoSend.addProperty("V_QP", item.V_QP);
            videoSend.addProperty("V_SFPS", item.mSFPS);
            videoSend.addProperty("V_SFPS", item.mSFPS);
            videoSend.addProperty("V_AUTH", item.mSendV_AUTH);
            videoSend.addProperty("V_RECVERROR", item.V_RECVERROR);
            videoSend.addProperty("V_CAP_STAT", item.V_CAP_STAT);
            videoSend.addProperty("V_CAP_BEFORE", item.V_CAP_BEFORE);
            videoSend.addProperty("V_CAP_AFTER", item.V_CAP_AFTER);
            videoSend.addProperty("V_SENT_INS",item.V_SENT_Instantaneous);
            jsonArray.add(videoSend);
        }

        JsonArray jsonArray1 = new JsonArray();
        videoInfoObj.add("V_RECV", jsonArray1);

        List<VideoInfo.VideoRecvInfo> videoRecvList =
                mLogInfo.mVideoInfo.mVideoRecvList;
        for (int i = 0; i < videoRecvList.size(); i++) {
            JsonObject videoRecv = new JsonObject();
            VideoInfo.VideoRecvInfo item = videoRecvList.get(i);

            // AVDiff is written from this copy, taken before checkNumber runs.
            long avDiff = item.mAvDiff;
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$VideoInfo$VideoRecvInfo", item);

            videoRecv.addProperty("RECVUID", item.mUid);
            videoRecv.addProperty("RECVID", item.mDeviceID);
            videoRecv.addProperty("SSRC", item.SSRC);
            videoRecv.addProperty("V_FPS", item.mFPS);
            videoRecv.addProperty("V_WIDTH", item.mWidth);
            videoRecv.addProperty("V_HEIGHT", item.mHeight);
            videoRecv.addProperty("V_RECVBR", item.mVBR);
            videoRecv.addProperty("V_RECVBYTES", item.mRecvBytes);
            videoRecv.addProperty("V_RECVCOUNT", item.mRecvCount);
            videoRecv.addProperty("V_LOSTRATE", item.mLostBytesRate);
            videoRecv.addProperty("V_RTT", item.mRTT);
            videoRecv.addProperty("V_JITTER", item.mJitter);
            videoRecv.addProperty("V_RDELAY", item.mRdelay);
            videoRecv.addProperty("V_LOSTDELAY", item.mLostDelay);
            videoRecv.addProperty("V_RDELAY_FRACTION", item.V_RDELAY_FRACTION);
            videoRecv.addProperty("V_LOSTDELAY_FRACTION", item.V_LOSTDELAY_FRACTION);
            videoRecv.addProperty("V_RECVFRAMECOUNT", item.mRecvFrames);
            videoRecv.addProperty("V_LOSTFRAMECOUNT", item.mRecvLostFrames);
            videoRecv.addProperty("V_DELAY", item.mDelayMS);
            videoRecv.addProperty("V_CARTON", item.mCarton);
            videoRecv.addProperty("V_BUF", item.mBuffer);
            videoRecv.addProperty("V_FRACTIONLOST", item.mFractionLost);
            videoRecv.addProperty("V_MUTED", item.mMute);
            videoRecv.addProperty("AVDiff", avDiff);
            videoRecv.addProperty("V_TARGETVBR", item.mRecvVTARGET_VBR);

            jsonArray1.add(videoRecv);
        }
    }

    // 添加音频数据
    private void addAudioInfoObj(InfoBean mLogInfo, JsonObject rootObj) {
        // A_SENT is an object rather than an array and takes only the first send entry. An empty
        // list leaves the object empty.
        JsonObject audioInfoObj = new JsonObject();
        rootObj.add("audioInfo", audioInfoObj);

        JsonObject aSentObj = new JsonObject();
        audioInfoObj.add("A_SENT", aSentObj);

        List<AudioInfo.AudioSendInfo> audioSendList =
                mLogInfo.mAudioInfo.mAudioSendList;
        if (audioSendList.size() > 0) {
            AudioInfo.AudioSendInfo sendData = audioSendList.get(0);
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$AudioInfo$AudioSendInfo", sendData);

            aSentObj.addProperty("A_BR", sendData.mSendABR);
            aSentObj.addProperty("A_SSRC", sendData.mSendASSRC);
            aSentObj.addProperty("A_RBR", sendData.mSendARBR);
            aSentObj.addProperty("A_RTT", sendData.mSendARTT);
            aSentObj.addProperty("A_MUTED", sendData.mSendAMUTED);
            aSentObj.addProperty("A_CAP", sendData.mSendACAP);
            aSentObj.addProperty("A_ENC", sendData.mSendAENC);
            aSentObj.addProperty("A_FRACTIONLOST", sendData.mSendAFRACTION_LOST);
            aSentObj.addProperty("A_RECV", sendData.mSendARECV);
            aSentObj.addProperty("A_SENT", sendData.mSendASENT);

            JsonObject aReconnectObj = new JsonObject();
            aSentObj.add("A_RECONNECT", aReconnectObj);

            List<AReconnect> aRECONNECT = sendData.mSendARECONNECT;
            for (AReconnect reconnect : aRECONNECT) {
                aReconnectObj.addProperty(reconnect.mKey, reconnect.mValue);
            }
            aSentObj.addProperty("A_RECVERROR", sendData.mSendARECV_ERROR);
            aSentObj.addProperty("A_MAXERRORUID", sendData.mSendAMAX_ERROR_UID);
            aSentObj.addProperty("A_RECVERRORTIME", sendData.mSendARECV_ERROR_TIME);
            aSentObj.addProperty("A_MUTEFRAME", sendData.mSendAMUTE_FRAME);
            aSentObj.addProperty("A_MUTEALL", sendData.mSendAMUTE_ALL);
            aSentObj.addProperty("A_LEVELSUM", sendData.mSendALEVEL_SUM);
            aSentObj.addProperty("A_PRELEVELSUM", sendData.mSendAPRE_LEVEL_SUM);
            aSentObj.addProperty("A_MIC_VOL", sendData.mSendAMIC_VOL);
            aSentObj.addProperty("A_CAP_STAT", sendData.mSendACAP_STAT);
            aSentObj.addProperty("A_SPEAKING", sendData.mSendASPEAKING);
            aSentObj.addProperty("A_BITRATE", sendData.mSendABITRATE);
            aSentObj.addProperty("A_AUTH", sendData.mSendA_AUTH);
            aSentObj.addProperty("A_AFTERLEVELSUM", sendData.mSendAAFTER_LEVEL_SUM);
            aSentObj.addProperty("A_SPEAKS", sendData.mSendASPEAKS);

            aSentObj.addProperty("A_REC_MIXING", sendData.mSendAREC_MIXING);//录制音频混音开关
            aSentObj.addProperty("A_PLAY_MIXING", sendData.mSendAPLAY_MIXING);//播放音频混音开关
            aSentObj.addProperty("A_FILE_PLAYING", sendData.mSendAFILE_PLAYING);//播放音频文件
            aSentObj.addProperty("A_SENT_INS",sendData.mSendASENT_INSTANTANEOUS);//瞬时音频发送字节数
        }

        // A_RECV holds one object per remote audio entry, in the order they were added.
        JsonArray aRecvArray = new JsonArray();
        audioInfoObj.add("A_RECV", aRecvArray);

        List<AudioInfo.AudioRecvInfo> audioRecvList =
                mLogInfo.mAudioInfo.mAudioRecvList;
        for (int i = 0; i < audioRecvList.size(); i++) {
            JsonObject aRecv = new JsonObject();
            AudioInfo.AudioRecvInfo item = audioRecvList.get(i);
            checkNumber("com.bribetix.library.TTTReportLoggerBuilder$AudioInfo$AudioRecvInfo", item);

            aRecv.addProperty("RECVUID", item.mRecvAUID);
            aRecv.addProperty("A_RECVBR", item.mRecvABR);
            aRecv.addProperty("A_SSRC", item.mRecvASSRC);
            aRecv.addProperty("A_RECVBYTES", item.mRecvARECV);
            aRecv.addProperty("A_LOSTRATE", item.mRecvALOST_RATE);
            aRecv.addProperty("A_BUFFERDURATION", item.mRecvABUFFER_DURATION);
            aRecv.addProperty("A_RCARTON", item.mRecvACARTON);
            aRecv.addProperty("A_RCARTON_DIFF", item.mRecvACARTON_DIFF);
            aRecv.addProperty("A_RCARTONCOUNT", item.mRecvACARTON_COUNT);
            aRecv.addProperty("A_RECVFRACTIONLOST", item.mRecvACARTON_COUNT_LOST);
            aRecv.addProperty("A_RTT", item.mRecvARTT);
            aRecv.addProperty("A_DELAY", item.mRecvADELAY);
            aRecv.addProperty("A_DECODELENGTH", item.mRecvADECODE_LENGTH);
            aRecv.addProperty("A_AVJMS", item.mRecvAAVJMS);
            aRecv.addProperty("A_MAXJMS", item.mRecvAMAX_JMS);
            aRecv.addProperty("A_DISCARDEDPKTS", item.mRecvADISCARDED_PKTS);
            aRecv.addProperty("A_VOLUME", item.mRecvAVOLUME);
            aRecv.addProperty("A_MUTEDBYSELF", item.mRecvAMUTED_BY_SELF);
            aRecv.addProperty("A_LEVELSUM", item.mRecvALEVEL_SUM);
            aRecv.addProperty("A_MUTE", item.mRecvAMUTED);
            aRecv.addProperty("A_LOSTDELAY_FRACTION", item.mRecvA_LOSTDELAY_FRACTION);
            aRecvArray.add(aRecv);
        }
    }

    // 添加系统环境数据
    private void addSysEnviroment(InfoBean mLogInfo, JsonObject rootObj) {
        // CPU figures are the fractions formatted during collection; memory figures are the
        // DeviceUtils values stored as floats.
        JsonObject sysEnvironmentObj = new JsonObject();
        rootObj.add("systemEnvironments", sysEnvironmentObj);
        sysEnvironmentObj.addProperty("sysCpu", mLogInfo.mSystemEnvironment.mSysCpu);
        sysEnvironmentObj.addProperty("appCpu", mLogInfo.mSystemEnvironment.mAppCpu);
        sysEnvironmentObj.addProperty("sysRam", mLogInfo.mSystemEnvironment.mSysRam);
        sysEnvironmentObj.addProperty("appRam", mLogInfo.mSystemEnvironment.mAppRam);
    }

    // 添加媒体服务器信息
    private void addMediaServerInfo(InfoBean mLogInfo, JsonObject rootObj) {
        // Addresses and ids are written as strings and ports as numbers; JsonObject writes a null
        // string as JSON null.
        JsonObject mediaServerInfoObj = new JsonObject();
        rootObj.add("mediaServerInfo", mediaServerInfoObj);
        mediaServerInfoObj.addProperty("aIp", mLogInfo.mMediaServerInfo.mAudioIp);
        mediaServerInfoObj.addProperty("aPort", mLogInfo.mMediaServerInfo.mAudioPort);
        mediaServerInfoObj.addProperty("aSid", mLogInfo.mMediaServerInfo.mAudioID);

        mediaServerInfoObj.addProperty("vIp", mLogInfo.mMediaServerInfo.mVideoIp);
        mediaServerInfoObj.addProperty("vPort", mLogInfo.mMediaServerInfo.mVideoPort);
        mediaServerInfoObj.addProperty("vSid", mLogInfo.mMediaServerInfo.mVideoID);
    }

    /**
     * The section appears only for snapshots whose echo-cancellation statistics were marked valid.
     */
    private void addAecParamsInfo(InfoBean mLogInfo, JsonObject rootObj) {
        if (mLogInfo.mAecParamsInfo.valid) {
            JsonObject mediaServerInfoObj = new JsonObject();
            rootObj.add("aecParamsInfo", mediaServerInfoObj);
            mediaServerInfoObj.addProperty("ODE", mLogInfo.mAecParamsInfo.open_delay_estimate);
            mediaServerInfoObj.addProperty("VP", mLogInfo.mAecParamsInfo.voip_play);
            mediaServerInfoObj.addProperty("VR", mLogInfo.mAecParamsInfo.voip_record);
            mediaServerInfoObj.addProperty("PO", mLogInfo.mAecParamsInfo.pre_offset);
            mediaServerInfoObj.addProperty("O", mLogInfo.mAecParamsInfo.offset);
            mediaServerInfoObj.addProperty("DE", mLogInfo.mAecParamsInfo.delay_estimate);
        }
    }

    /**
     * Returns TTT_PERMISSION_LOW_VERSION when the context is null, the device is below Android M,
     * or the app targets below M, since runtime permissions do not apply there. Otherwise the
     * result of checkSelfPermission is mapped to DENIED or GRANTED.
     */
    private int permissionCheck(String permissionName) {
        int ePermission = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        Context context = EnterConfApiImpl.getInstance().getmContext();
        int targetSdkVersion = 0;

        if (context != null) {
            targetSdkVersion =
                    context.getApplicationInfo().targetSdkVersion;
            ePermission = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        } else {
            return ePermission;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下系统不需要动态权限
            ePermission = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        } else if (targetSdkVersion < Build.VERSION_CODES.M) {
            //应用兼容老系统
            ePermission = LocalSDKConstants.TTT_PERMISSION_LOW_VERSION;
        } else {
            //android原生权限验证

            if (context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_DENIED) {
                ePermission = LocalSDKConstants.TTT_PERMISSION_DENIED;
            } else {
                ePermission = LocalSDKConstants.TTT_PERMISSION_GRANTED;
            }
        }
        return ePermission;
    }

    /**
     * Mutable holder for one snapshot, with a new one created on each collection. Its sections are
     * inner-class instances created along with it.
     */
    public class InfoBean {
        String mAPPID;
        String mAnchorID;
        String mRoomID;
        String mUserID;
        String mConnectID;
        String mRoleType;
        String mLogTime;
        long mGwToUeId;
        long mUeToGwId;
        int mSignalReconnectTimes;
        EquipInfo mEquipInfo = new EquipInfo();
        VideoInfo mVideoInfo = new VideoInfo();
        AudioInfo mAudioInfo = new AudioInfo();
        SystemEnvironment mSystemEnvironment = new SystemEnvironment();
        MediaServerInfo mMediaServerInfo = new MediaServerInfo();
        AecParamsInfo mAecParamsInfo = new AecParamsInfo();
    }

    public class EquipInfo {
        String mSDKVersion;
        String mNetType;
        String mEquipModel;
        int inBackground;
        String systemVersion;
        int inRoom;
    }

    /**
     * Video send and receive lists, each cleared and refilled by its builder.
     */
    public class VideoInfo {
        List<VideoSendInfo> mVideoSendList = new ArrayList<>();
        List<VideoRecvInfo> mVideoRecvList = new ArrayList<>();

        /**
         * Holds converted values ready for JSON: mVBR and mRBR in units of 1024, and
         * mSendLostFrames as a 0 to 1 fraction.
         */
        public class VideoSendInfo {
            String mDeviceID;
            int V_SSRC;
            int mVBR;
            int mRBR;
            int mFPS;
            int mSendBytes;
            int mSendFrames;
            float mSendLostFrames;
            int mRTT;
            int V_BUF;
            int V_RECV;
            int V_SENT;
            int V_LOSS;
            int V_ENCERROR;
            int V_ENC;
            List<VReconnect> V_RECONNECT;
            int V_MUTED;
            int V_DYNAMICS;
            int V_QP;
            int mSFPS;
            int mSendV_AUTH;
            int V_RECVERROR;
            int V_CAP_STAT;
            int V_CAP_BEFORE;
            int V_CAP_AFTER;
            int V_SENT_Instantaneous;

            @Override
            public String toString() {
                return "VideoSendInfo{" +
                        "mDeviceID='" + mDeviceID + '\'' +
                        ", V_SSRC=" + V_SSRC +
                        ", mVBR=" + mVBR +
                        ", mRBR=" + mRBR +
                        ", mFPS=" + mFPS +
                        ", mSendBytes=" + mSendBytes +
                        ", mSendFrames=" + mSendFrames +
                        ", mSendLostFrames=" + mSendLostFrames +
                        ", mRTT=" + mRTT +
                        ", V_BUF=" + V_BUF +
                        ", V_RECV=" + V_RECV +
                        ", V_SENT=" + V_SENT +
                        ", V_LOSS=" + V_LOSS +
                        ", V_ENCERROR=" + V_ENCERROR +
                        ", V_ENC=" + V_ENC +
                        ", V_RECONNECT=" + V_RECONNECT +
                        ", V_MUTED=" + V_MUTED +
                        ", V_DYNAMICS=" + V_DYNAMICS +
                        ", V_QP=" + V_QP +
                        ", mSFPS=" + mSFPS +
                        ", mSendV_AUTH=" + mSendV_AUTH +
                        ", V_RECVERROR=" + V_RECVERROR +
                        ", V_CAP_STAT=" + V_CAP_STAT +
                        ", V_CAP_BEFORE=" + V_CAP_BEFORE +
                        ", V_CAP_AFTER=" + V_CAP_AFTER +
                        ", V_SENT_Instantaneous=" + V_SENT_Instantaneous +
                        '}';
            }
        }

        /**
         * Describes one remote video stream, with mUid holding the remote uid as a decimal string.
         */
        public class VideoRecvInfo {
            String mUid;
            String mDeviceID;
            int SSRC;
            int mFPS;
            int mWidth;
            int mHeight;
            float mVBR;
            int mRecvBytes;
            int mRecvCount;
            float mLostBytesRate;
            int mRTT;
            int mJitter;
            int mRdelay;
            int mLostDelay;
            int V_RDELAY_FRACTION;
            int V_LOSTDELAY_FRACTION;
            int mRecvFrames;
            int mRecvLostFrames;
            int mDelayMS;
            int mCarton;
            int mBuffer;
            int mFractionLost;
            int mMute;
            int mAvDiff;
            int mRecvVTARGET_VBR;

            @Override
            public String toString() {
                return "VideoRecvInfo{" +
                        "mUid='" + mUid + '\'' +
                        ", mDeviceID='" + mDeviceID + '\'' +
                        ", SSRC=" + SSRC +
                        ", mFPS=" + mFPS +
                        ", mWidth=" + mWidth +
                        ", mHeight=" + mHeight +
                        ", mVBR=" + mVBR +
                        ", mRecvBytes=" + mRecvBytes +
                        ", mRecvCount=" + mRecvCount +
                        ", mLostBytesRate=" + mLostBytesRate +
                        ", mRTT=" + mRTT +
                        ", mJitter=" + mJitter +
                        ", mRdelay=" + mRdelay +
                        ", mLostDelay=" + mLostDelay +
                        ", V_RDELAY_FRACTION=" + V_RDELAY_FRACTION +
                        ", V_LOSTDELAY_FRACTION=" + V_LOSTDELAY_FRACTION +
                        ", mRecvFrames=" + mRecvFrames +
                        ", mRecvLostFrames=" + mRecvLostFrames +
                        ", mDelayMS=" + mDelayMS +
                        ", mCarton=" + mCarton +
                        ", mBuffer=" + mBuffer +
                        ", mFractionLost=" + mFractionLost +
                        ", mMute=" + mMute +
                        ", mAvDiff=" + mAvDiff +
                        ", mRecvVTARGET_VBR=" + mRecvVTARGET_VBR +
                        '}';
            }
        }
    }

    /**
     * After collection the send list holds exactly one entry, and the receive list one entry per
     * remote user with statistics.
     */
    public class AudioInfo {
        List<AudioSendInfo> mAudioSendList = new ArrayList<>();
        List<AudioRecvInfo> mAudioRecvList = new ArrayList<>();

        class AudioSendInfo {
            int mSendABR;
            int mSendASSRC;
            int mSendARBR;
            int mSendARTT;
            int mSendAMUTED;
            int mSendACAP;
            int mSendAENC;
            int mSendAFRACTION_LOST;
            int mSendARECV;
            int mSendASENT;
            List<AReconnect> mSendARECONNECT;
            int mSendARECV_ERROR;
            /**
             * The only long field in this class, so it is the only one that checkNumber resets to
             * 0 when negative.
             */
            long mSendAMAX_ERROR_UID;
            int mSendARECV_ERROR_TIME;
            int mSendAMUTE_FRAME;
            int mSendAMUTE_ALL;
            int mSendALEVEL_SUM;
            int mSendAPRE_LEVEL_SUM;
            float mSendAMIC_VOL;
            int mSendACAP_STAT;
            int mSendASPEAKING;
            int mSendABITRATE;
            int mSendA_AUTH;
            int mSendAAFTER_LEVEL_SUM;
            String mSendASPEAKS;

            int mSendAREC_MIXING; // 录制音频混音 1：开启 0：关闭
            int mSendAPLAY_MIXING; // 播放音频混音 1：开启 0：关闭
            int mSendAFILE_PLAYING; // 播放音频文件 1：开启 0：关
            int mSendASENT_INSTANTANEOUS;//瞬时音频发送字节数

            @Override
            public String toString() {
                return "AudioSendInfo{" +
                        "mSendABR=" + mSendABR +
                        ", mSendASSRC=" + mSendASSRC +
                        ", mSendARBR=" + mSendARBR +
                        ", mSendARTT=" + mSendARTT +
                        ", mSendAMUTED=" + mSendAMUTED +
                        ", mSendACAP=" + mSendACAP +
                        ", mSendAENC=" + mSendAENC +
                        ", mSendAFRACTION_LOST=" + mSendAFRACTION_LOST +
                        ", mSendARECV=" + mSendARECV +
                        ", mSendASENT=" + mSendASENT +
                        ", mSendARECONNECT=" + mSendARECONNECT +
                        ", mSendARECV_ERROR=" + mSendARECV_ERROR +
                        ", mSendAMAX_ERROR_UID=" + mSendAMAX_ERROR_UID +
                        ", mSendARECV_ERROR_TIME=" + mSendARECV_ERROR_TIME +
                        ", mSendAMUTE_FRAME=" + mSendAMUTE_FRAME +
                        ", mSendAMUTE_ALL=" + mSendAMUTE_ALL +
                        ", mSendALEVEL_SUM=" + mSendALEVEL_SUM +
                        ", mSendAPRE_LEVEL_SUM=" + mSendAPRE_LEVEL_SUM +
                        ", mSendAMIC_VOL=" + mSendAMIC_VOL +
                        ", mSendACAP_STAT=" + mSendACAP_STAT +
                        ", mSendASPEAKING=" + mSendASPEAKING +
                        ", mSendABITRATE=" + mSendABITRATE +
                        ", mSendA_AUTH=" + mSendA_AUTH +
                        ", mSendAAFTER_LEVEL_SUM=" + mSendAAFTER_LEVEL_SUM +
                        ", mSendASPEAKS='" + mSendASPEAKS + '\'' +
                        ", mSendAREC_MIXING=" + mSendAREC_MIXING + // 录制音频混音 1：开启 0：关闭
                        ", mSendAPLAY_MIXING=" + mSendAPLAY_MIXING + // 播放音频混音 1：开启 0：关闭
                        ", mSendAFILE_PLAYING=" + mSendAFILE_PLAYING+ // 播放音频文件 1：开启 0：关
                        ", mSendASENT_INSTANTANEOUS=" + mSendASENT_INSTANTANEOUS +  // 瞬时音频发送字节数
                        '}';
            }
        }

        /**
         * One remote user's audio entry; mRecvABR stays 0 until that uid's second snapshot.
         */
        class AudioRecvInfo {
            String mRecvAUID;
            int mRecvABR;
            int mRecvASSRC;
            int mRecvARECV;
            float mRecvALOST_RATE;
            int mRecvABUFFER_DURATION;
            int mRecvACARTON;
            int mRecvACARTON_DIFF;
            int mRecvACARTON_COUNT;
            int mRecvACARTON_COUNT_LOST;
            int mRecvARTT;
            int mRecvADELAY;
            int mRecvADECODE_LENGTH;
            int mRecvAAVJMS;
            int mRecvAMAX_JMS;
            int mRecvADISCARDED_PKTS;
            float mRecvAVOLUME;
            int mRecvAMUTED_BY_SELF;
            int mRecvALEVEL_SUM;
            int mRecvAMUTED;
            int mRecvA_LOSTDELAY_FRACTION;

            @Override
            public String toString() {
                return "AudioRecvInfo{" +
                        "mRecvAUID='" + mRecvAUID + '\'' +
                        ", mRecvABR=" + mRecvABR +
                        ", mRecvASSRC=" + mRecvASSRC +
                        ", mRecvARECV=" + mRecvARECV +
                        ", mRecvALOST_RATE=" + mRecvALOST_RATE +
                        ", mRecvABUFFER_DURATION=" + mRecvABUFFER_DURATION +
                        ", mRecvACARTON=" + mRecvACARTON +
                        ", mRecvACARTON_COUNT=" + mRecvACARTON_COUNT +
                        ", mRecvACARTON_COUNT_LOST=" + mRecvACARTON_COUNT_LOST +
                        ", mRecvARTT=" + mRecvARTT +
                        ", mRecvADELAY=" + mRecvADELAY +
                        ", mRecvADECODE_LENGTH=" + mRecvADECODE_LENGTH +
                        ", mRecvAAVJMS=" + mRecvAAVJMS +
                        ", mRecvAMAX_JMS=" + mRecvAMAX_JMS +
                        ", mRecvADISCARDED_PKTS=" + mRecvADISCARDED_PKTS +
                        ", mRecvAVOLUME=" + mRecvAVOLUME +
                        ", mRecvAMUTED_BY_SELF=" + mRecvAMUTED_BY_SELF +
                        ", mRecvALEVEL_SUM=" + mRecvALEVEL_SUM +
                        ", mRecvAMUTED=" + mRecvAMUTED +
                        ", mRecvA_LOSTDELAY_FRACTION=" + mRecvA_LOSTDELAY_FRACTION +
                        ", mRecvACARTON_DIFF=" + mRecvACARTON_DIFF +
                        '}';
            }
        }
    }

    /**
     * Copy of the media server addresses taken at collection time.
     */
    public class MediaServerInfo {
        String mAudioIp;
        int mAudioPort;
        String mAudioID;

        String mVideoIp;
        int mVideoPort;
        String mVideoID;

        @Override
        public String toString() {
            return "{" +
                    "mAudioIp='" + mAudioIp + '\'' +
                    ", mAudioPort=" + mAudioPort +
                    ", mAudioID='" + mAudioID + '\'' +
                    ", mVideoIp='" + mVideoIp + '\'' +
                    ", mVideoPort=" + mVideoPort +
                    ", mVideoID='" + mVideoID + '\'' +
                    '}';
        }
    }

    /**
     * mSysCpu and mAppCpu are fractions, and mAppRam is cast to long before being stored here as a
     * float.
     */
    public class SystemEnvironment {
        float mSysCpu;
        float mAppCpu;
        float mSysRam;
        float mAppRam;

        @Override
        public String toString() {
            return "SystemEnvironment{" +
                    "mSysCpu=" + mSysCpu +
                    ", mAppCpu=" + mAppCpu +
                    ", mSysRam=" + mSysRam +
                    ", mAppRam=" + mAppRam +
                    '}';
        }
    }

    /**
     * One reconnect counter copied from the logger's video reconnect map.
     */
    public class VReconnect {
        String mKey;
        int mValue;

        @Override
        public String toString() {
            return "VReconnect{" +
                    "mKey='" + mKey + '\'' +
                    ", mValue=" + mValue +
                    '}';
        }
    }

    /**
     * Same shape as VReconnect, but filled from the audio reconnect map.
     */
    class AReconnect {
        String mKey;
        int mValue;

        @Override
        public String toString() {
            return "AReconnect{" +
                    "mKey='" + mKey + '\'' +
                    ", mValue=" + mValue +
                    '}';
        }
    }

    /**
     * Filled from the audio module's echo-cancellation statistics only when those report valid;
     * otherwise every field keeps its default.
     */
    public class AecParamsInfo {
        public boolean valid;
        public int open_delay_estimate;
        public String model;
        public int voip_play;
        public int voip_record;
        public int pre_offset;
        public int offset;
        public int delay_estimate;

        @Override
        public String toString() {
            return "{" +
                    "valid=" + valid +
                    ", open_delay_estimate=" + open_delay_estimate +
                    ", model='" + model + '\'' +
                    ", voip_play=" + voip_play +
                    ", voip_record=" + voip_record +
                    ", pre_offset=" + pre_offset +
                    ", offset=" + offset +
                    ", delay_estimate=" + delay_estimate +
                    '}';
        }
    }
}
