/*
 * Buffers analytics events as JSON strings in the local LOGS table and uploads them in batches per
 * user. logEvent builds one event, merges the shared extra parameters and the A/B bucket JSON into
 * it, and hands it to writeLog, which inserts a row on a single-thread executor. startUpload
 * queues uploadAll on that same executor. For each distinct user id, uploadAll drops rows older
 * than seven days, sends up to 1000 of the oldest rows as one compressed, signed payload with
 * device and app fields, and deletes them when the response succeeds. The uploading and
 * rerunRequested flags merge overlapping upload requests into at most one extra pass.
 */
package com.lorrenia.quasato.common.logconfig;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.NetworkMonitor;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.GzipUtils;
import com.lorrenia.framework.utils.Hasher;
import com.lorrenia.framework.utils.IoUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.DaoSession;
import com.lorrenia.quasato.LogsDao;
import com.lorrenia.quasato.PlayRecord;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.abtest.ABTestManager;
import com.lorrenia.quasato.test.develop.LogRecordTestActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.util.RootChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LogUploader {

    /**
     * Created lazily by getInstance, with a second null check inside the class lock so that only
     * one instance is built.
     */
    private static LogUploader instance;
    /**
     * Static and shared by every event. logEvent copies it into each event's params, where it
     * overrides any caller key with the same name. addExtra ignores null values.
     */
    private static Map<String, Object> extraParams = new HashMap<>();

    private static final String TAG = LogUploader.class.getSimpleName();

    /**
     * Built once, on the first test-mode upload, from the current stage name, and then reused.
     */
    private static String debugFlag = null;

    /**
     * When the total row count over all users reaches this value, the next insert queues an upload
     * before it writes.
     */
    private int maxRecords = EventLogger.DEFAULT_MAX_RECORDS;
    private boolean enabled;
    // 标记是否正在上传
    private volatile boolean uploading = false;
    // 标记正在上传过程中，数据库是否有新的变更。
    // true会在上传完成后再立即执行一次上传操作
    private volatile boolean rerunRequested = false;
    private ExecutorService executor;
    private String channel;

    private LogUploader() {
        // A single thread runs inserts and upload passes one after another, so an upload never
        // overlaps an insert.
        executor = Executors.newSingleThreadExecutor();
        // Fixed at construction: outside the main process, startUpload does nothing, although
        // writeLog still stores rows.
        enabled = ProcessUtils.isMainProcess(App.INSTANCE);
        channel = WalleChannelReader.getChannel(App.INSTANCE);
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    public void addExtra(String key, Object value) {
        if (value != null) extraParams.put(key, value);
    }

    public void removeExtra(String key) {
        extraParams.remove(key);
    }

    public Object getExtra(String key) {
        return extraParams.get(key);
    }

    public boolean isUploading() {
        return uploading;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    /**
     * Null or empty strings are dropped before any work is queued.
     */
    public void writeLog(String log) {
        if (TextUtils.isEmpty(log)) return;
        ensureExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker thread is lowered to minimum priority so that logging yields to
                    // other work.
                    if (Thread.currentThread().getPriority() != Thread.MIN_PRIORITY) {
                        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    }
                    insertRecord(log);
                } catch (Exception e) {
                    logDebug(e.getMessage());
                }
            }
        });
    }

    public void startUpload() {
        if (!enabled) return;

        // While the test screen disables uploads, the flag is reset and nothing is queued.
        if (LogRecordTestActivity.isDisabled()) {
            uploading = false;
            return;
        }

        // When no upload is running, the flag is set and the loop is queued. When one is running,
        // only rerunRequested is set, so any number of calls during a pass cause exactly one more
        // pass.
        if (!uploading) {
            uploading = true;
            ensureExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        do {
                            // The flag is cleared at the start of each pass, so only requests that
                            // arrive during this pass trigger the next one.
                            rerunRequested = false;
                            try {
                                uploadAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (rerunRequested);
                    } catch (Exception e) {
                        logError(e.getMessage());
                    } finally {
                        // Cleared in finally so that a failed run still allows later uploads.
                        uploading = false;
                    }
                }
            });
        } else if (!rerunRequested) {
            rerunRequested = true;
        }
    }

    private void insertRecord(String log) {
        LogsDao logsDao = DaoManager.DatabaseHelper.getLogsDao();

        // Counts rows across all users. Example: with maxRecords 500 and 500 rows, an upload is
        // queued behind this task, then the 501st row is inserted.
        long rCount = logsDao.queryBuilder().buildCount().count();
        logDebug("插入前记录条数为：" + rCount);
        if (rCount >= maxRecords) {
            startUpload();
        }

        PlayRecord record = new PlayRecord();
        record.setTime(System.currentTimeMillis());
        record.setTitle(log);
        // The row is tagged with the current user id from preferences; queryDistinctUsers later
        // groups rows by it.
        record.setUrl(getCommonConfig().getUserId());
        logsDao.insert(record);

        rCount = logsDao.queryBuilder().buildCount().count();
        logDebug("插入后记录条数为：" + rCount);
    }

    private void uploadAll() {
        List<String> users = queryDistinctUsers();
        if (users != null && users.size() > 0) {
            for (String userId : users) {

                // 移除超过七天的记录
                long stdSeven = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7;
                deleteOlderLogs(userId, stdSeven);

                // Only the 1000 oldest rows by id are sent in one pass; the rest wait for a rerun
                // or a later startUpload.
                List<PlayRecord> logs = queryLogs(userId);
                uploadUserLogs(userId, logs);
            }
        }
    }

    private void uploadUserLogs(String userId, List<PlayRecord> logs) {
        if (logs != null && !logs.isEmpty()) {
            String logStr = buildPayload(userId, logs);
            // An empty payload means building failed; nothing is sent and the rows stay.
            if (TextUtils.isEmpty(logStr)) return;
            String lSign = sign(logStr);
            // A blocking call on the executor thread. The compressed string is the plain-text
            // body, and its signature is sent alongside it.
            Response<ResponseBody> resp = QuasaToApplication.getAppComponent().getApiService().uploadRecord(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), logStr), lSign);
            if (resp != null && resp.isSuccessful()) {
                logDebug("onSuccess()");
                // Rows are deleted only after a successful response; on failure they stay for the
                // next pass, subject to the seven-day pruning.
                deleteLogs(userId, logs);
            } else {
                logDebug("onFailure()");
            }
        }
    }

    private String buildPayload(String userId, List<PlayRecord> logs) {
        try {
            // Common device and app fields form the root object, and the rows go under "events".
            JSONObject jo = new JSONObject(buildCommonParams(userId));

            JSONArray events = new JSONArray();
            for (PlayRecord log : logs) {
                JSONObject jo2 = toJsonObject(log);
                // Rows whose stored text is not valid JSON are left out of the payload. They are
                // still in logs, so they are deleted together with the rest on success.
                if (jo2 != null) events.put(jo2);
            }
            jo.put("events", events);

            return GzipUtils.compress(jo.toString());
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return "";
    }

    private JSONObject toJsonObject(PlayRecord log) {
        try {
            JSONObject jo = new JSONObject(log.getTitle());
            return jo;
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return null;
    }

    private String sign(String logStr) {
        Hasher hasher = new Hasher();
        StringBuffer sb = new StringBuffer();
        // The payload is hashed, lowercased and followed by a fixed suffix, and that string is
        // hashed again to make the signature.
        sb.append(hasher.hash(logStr, "ISO-8859-1").toLowerCase());
        sb.append("SIGN_SALT_PLACEHOLDER");
        logDebug(sb.toString());
        return hasher.hash(sb.toString());
    }

    private List<String> queryDistinctUsers() {
        Cursor cursor = null;
        List<String> users = new ArrayList<>();
        try {
            DaoSession daoSession = DaoManager.DatabaseHelper.getDaoSession2();

            //聚合查询（查询所有）
            String sql = "SELECT DISTINCT " + LogsDao.Properties.uid.columnName + " from " + "LOGS";
            // Rows without a user id give a null entry, so null is handled as its own user in the
            // later queries.
            cursor = daoSession.getDatabase().rawQuery(sql, null);
            //不是一个空表
            if (cursor.moveToNext()) {
                do {
                    String p = cursor.getString(0);
                    // The contains check keeps each id once. On a query error the ids read so far
                    // are still returned.
                    if (!users.contains(p)) users.add(p);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logError(e.getMessage());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        logDebug("当前用户数量：" + users.size());
        return users;
    }

    private List<PlayRecord> queryLogs(String userId) {
        List<PlayRecord> logs = new ArrayList<>();
        try {
            LogsDao logsDao = DaoManager.DatabaseHelper.getLogsDao();
            // SQL equality never matches NULL, so rows without a user id need an isNull condition.
            if (userId == null) {
                logs = logsDao.queryBuilder().where(LogsDao.Properties.uid.isNull())
                        .orderAsc(LogsDao.Properties.id).limit(1000).list();
            } else {
                logs = logsDao.queryBuilder().where(LogsDao.Properties.uid.eq(userId))
                        .orderAsc(LogsDao.Properties.id).limit(1000).list();
            }
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return logs;
    }

    private void deleteOlderLogs(String userId, Long timestamp) {
        try {
            LogsDao logsDao = DaoManager.DatabaseHelper.getLogsDao();
            // The same null split as in queryLogs applies, so pruning reaches rows that have no
            // user id.
            if (userId == null) {
                logsDao.queryBuilder().where(LogsDao.Properties.uid.isNull())
                        .where(LogsDao.Properties.date.lt(timestamp)).buildDelete().executeDeleteWithoutDetachingEntities();
            } else {
                logsDao.queryBuilder().where(LogsDao.Properties.uid.eq(userId))
                        .where(LogsDao.Properties.date.lt(timestamp)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
            logError(e.getMessage());
        }
    }

    /**
     * Synchronized and deleted in one transaction. It also clears the caller's list, so the list
     * is empty afterwards.
     */
    private synchronized void deleteLogs(String userId, List<PlayRecord> logs) {
        if (logs == null || logs.isEmpty()) return;

        LogsDao logsDao = DaoManager.DatabaseHelper.getLogsDao();
        logsDao.deleteInTx(logs);
        long rCount = logsDao.queryBuilder().buildCount().count();
        logDebug("删除后当前用户(" + userId + ")下的记录数量：" + rCount);
        logs.clear();
    }

    /**
     * Events whose type, page and obj match an entry in the config store are dropped before any
     * JSON is built.
     */
    public void logEvent(String page, String type, String obj, String source, Map<String, Object> params) {
        // Skip certain events from the log config
        if (HiveLogConfigStore.INSTANCE.containsConfig(type, page, obj)) {
            return;
        }

    	try {
            JSONObject rootObject = new JSONObject();
            // Empty or null fields are left out, not written as empty strings.
            if (!TextUtils.isEmpty(type)) {
                rootObject.put("type", type);
            }
            if (!TextUtils.isEmpty(page)) {
	            rootObject.put("page", page);
            }
            if (!TextUtils.isEmpty(obj)) {
	            rootObject.put("obj", obj);
            }
            if (!TextUtils.isEmpty(source)) {
	            rootObject.put("source", source);
            }

            rootObject.put("timestamp", System.currentTimeMillis());

            if (params == null) {
                params = new HashMap<>();
            }
            // The caller's map is changed in place. Extra params and then ab_test overwrite any
            // keys with the same names.
            params.putAll(extraParams);

            String bucket = ABTestManager.INSTANCE.getBucketsJson();
            if (!TextUtils.isEmpty(bucket))
                params.put("ab_test", bucket);

            // The params object is added only when at least one entry exists after merging.
            if (!params.isEmpty()) {
                JSONObject paramsObject = buildParamsJson(params);
                rootObject.put("params", paramsObject);
            }

            String logStr = rootObject.toString();
            if (!TextUtils.isEmpty(logStr)) {
                writeLog(logStr);
            }

            logDebug(rootObject.toString(4));
        } catch (Throwable e) {
            logError(e.getMessage());
        }
    }

    private JSONObject buildParamsJson(Map<String, Object> params) throws JSONException {
        JSONObject paramsObject = new JSONObject();
        for (String key : params.keySet()) {
            paramsObject.put(key, params.get(key));
        }
        return paramsObject;
    }

    /**
     * Gathered fresh for every upload, so device, network and preference values reflect upload
     * time, not event time. userId may be null.
     */
    private Map<String, Object> buildCommonParams(String userId) {
        AppPreferences commonConfig = getCommonConfig();

        boolean isRoot = RootChecker.isRooted();
        String rooted = isRoot ? "y" : "n";

        Map<String, Object> params = new HashMap<>();

        if (CommonUtils.isTestMode()) {
            // Computed lazily, so a later change of stage name does not change the flag within
            // this process.
            if (debugFlag == null) {
                debugFlag = "debug_flag_" + UserManager.instance.getStageName();
            }
            params.put("debug_flag", debugFlag);
        }

        //用户相关
        params.put("user_id", userId);
        params.put("user_login_type", CommonUtils.getLoginType());

        //版本相关
        params.put("platform", "Android");
        params.put("os_version", CommonUtils.getOsVersion());
        params.put("app_name", AppConfig.INSTANCE.getAppName());
        params.put("app_version", "7.7.9");
        params.put("app_version_code", DeviceUtils2.getVersionCode());
        params.put("app_language", CommonUtils.getAppVersion());
        params.put("content_language", DeviceUtils3.getStringOrEmpty());
        params.put("locale", CommonUtils.getAppVersion());

        //设备相关
        params.put("device_id", DeviceIdUtils.getDeviceId());
        params.put("device_type", "phone");
        params.put("device_density", CommonUtils.getAppChannel());
        params.put("is_root", rooted);
        params.put("device_screen", DeviceUtils2.getScreenResolution());
        params.put("device_model", Build.MODEL);
        params.put("device_manufacturer", Build.MANUFACTURER);

        params.put("gaid", commonConfig.getGaid());

        // A missing or empty channel is sent as an empty string rather than left out.
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        } else {
            params.put("channel", "");
        }

        params.put("install_src", "google play");
        params.put("install_referrer", AppPreferences2.INSTANCE.getInstallReferrer2());
        params.put("subchannel", "");

        params.put("imei", DeviceIdUtils.getDeviceId());
        params.put("android_id", DeviceIdUtils.getAndroidId());
        params.put("uuid", DeviceIdUtils.getRealUuid());
        params.put("client_timestamp", CommonUtils.getCurrentTimestamp());
        //网络相关
        params.put("mcc", NetworkUtils.getSimCountryIso2(CommonUtils.getContext()));
        String operator = NetworkUtils.getSimOperator2(CommonUtils.getContext());
        // mcc_mnc is added only when a SIM operator string is available.
        if (!StringUtils.isEmpty(operator)) {
            params.put("mcc_mnc", operator);
        }

        params.put("country", CommonUtils.getDeviceUuid());
        params.put("network_state", NetworkMonitor.INSTANCE.getNetworkType());
        params.put("network", NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()));

        String appsFlyerId = commonConfig.getAppsFlyerUid();
        // The attribution id is sent only when one has been stored.
        if (!TextUtils.isEmpty(appsFlyerId))
            params.put("appsflyer_id", appsFlyerId);

        params.put("user_country", UserPreferences.instance.getUserCountry());
        return params;
    }

    private void ensureExecutor() {
        // A shut-down or terminated executor is replaced, so queued work is never rejected because
        // of the pool's state.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private AppPreferences getCommonConfig() {
        AppComponent appComponent = QuasaToApplication.getAppComponent();
        // Falls back to the static preferences instance when the app component, or its
        // preferences, is not available yet.
        AppPreferences commonConfig = appComponent != null ? appComponent.getCommonUtils() : null;
        if (commonConfig == null) {
            commonConfig = AppPreferences.getInstance();
        }
        return commonConfig;
    }

    private void logError(String msg) {
        Log.e(this.getClass().getName(), msg);
    }

    private void logDebug(String msg) {
        // Debug output is disabled.
    }
}
