/*
 * Builds tracking URLs for user actions and uploads them one at a time from a background thread
 * that the singleton's constructor starts. startTrack opens a session with a user id and extra
 * query params, and track builds a URL from theme, action, key=value params and device fields and
 * queues it. endTrack sends a duration event and clears the session. The queue is a list guarded
 * by lock and capped at about 500 entries. The worker peeks at the head, retries it for up to
 * about 20 minutes, and removes it only after success or timeout.
 */
package com.lorrenia.common.utils;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.NetworkUtils2;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiveActionTracker {

    final String TAG = "LiveActionTracker";

    /**
     * Each request goes to this base followed by "/" and the theme type.
     */
    final String TRACK_URL = "https://tracking.example/track";
    final Object lock = new Object();
    /**
     * Created when the class loads, which also starts the upload thread; that thread loops for the
     * life of the process.
     */
    public static LiveActionTracker INSTANCE = new LiveActionTracker();
    /**
     * Shared by callers of track and the worker thread; adding, removing and reading the head take
     * lock.
     */
    List<String> pendingUrls = new LinkedList<>();

    OkHttpClient httpClient;
    /**
     * Incremented by each startTrack and sent as trackId with every event.
     */
    int trackId = 0;
    String userId;
    String extraParams;
    String lastUrl;
    /**
     * Counts the events of the current session: reset by startTrack and endTrack and advanced
     * under lock by nextActionId.
     */
    long actionId;
    /**
     * Zero means no session is open, and track sends nothing while it is zero.
     */
    long trackStartTime;

    private LiveActionTracker() {
        trackStartTime = 0;
        actionId = 0;

        new Thread (
            () -> startWorker()
        ).start();
    }


    private void startWorker() {
        uploadLoop();
    }


    /**
     * Ends any open session first, so the previous user's duration event is queued before userId
     * and extraParams are replaced.
     */
    public void startTrack(String userId_, String extra) {
        // 自动调用endTrack
        endTrack();

        userId = userId_;
        trackId++;
        actionId = 0;
        extraParams = extra;

        Log.w(TAG, "newTrackId userId:" + userId);
        trackStartTime = System.currentTimeMillis();
        lastUrl = null;
    }

    public void endTrack() {
        // Sends trackend only if at least one action id was taken in this session. The duration is
        // in whole seconds: 125400 ms gives 125.
        if (actionId > 0) {
            track("trackend", "endTrack", "duration=" + (System.currentTimeMillis() - trackStartTime) / 1000);
        }

        userId = "";
        extraParams = "";
        trackStartTime = 0;
        actionId = 0;
    }

    public void track(String themeType, String action, String ... params) {

        // The id is taken before the session check, so a call made with no session still advances
        // actionId.
        long acid = nextActionId();

        if (trackStartTime <= 0) {
            Log.w(TAG, "call newTrackId first,action,theme:" + themeType + ",aciton:" + action);
            return;
        }

        Log.d(TAG, "action,theme:" + themeType + ",action:" + action);

        String newUrl = TRACK_URL + "/" + themeType +
                "?appUid=" + userId +
                "&act=" + action;

        String extParams = extraParams;

        // Each param is expected as name=value. encodeParam URL-encodes the value and returns an
        // empty string for "=5" or "x=", which is then skipped.
        for (String param : params) {
            param = encodeParam(param);
            if (null == param || param.length() <= 0)
                continue;

            if (extParams.length() > 0) {
                extParams += "&";
            }
            extParams += param;
        }

        if (!extParams.isEmpty()) {
            newUrl += "&" + extParams;
        }

        // The comparison uses the URL before device fields and ids are added. An event identical
        // to the previous one is dropped until a different one is tracked.
        if (null != lastUrl && lastUrl.compareTo(newUrl) == 0) {
            Log.d(TAG, "action,theme:" + themeType + ", action:" + action + ", ignore ...");
            return;
        }
        lastUrl = newUrl;

        String net = URLEncoder.encode(NetworkUtils2.getNetworkType2(App.INSTANCE));
        String os = URLEncoder.encode(android.os.Build.VERSION.RELEASE);
        String app = URLEncoder.encode(AppConfig.getAppName());
        String ver = URLEncoder.encode(DeviceUtils2.getChannel());
        String verFull = "" + DeviceUtils2.getVersionCode();
        String dev = URLEncoder.encode(android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL);
        String lang = URLEncoder.encode(DeviceUtils3.getLanguageCountry());
        long ts = System.currentTimeMillis() / 1000;
        // tid is the id of the thread that called track, not the upload thread.
        long tid = Thread.currentThread().getId();

        String defParams = "net=" + net + "&os=" + os + "&app=" + app + "&ver=" + ver + "&verFull=" + verFull
                + "&dev=" + dev + "&lang=" + lang + "&trackId=" + trackId
                + "&actionId=" + acid
                + "&ts=" + ts + "&tid=" + tid;

        newUrl = newUrl + "&" + defParams;

        enqueue(newUrl);
    }

    /* inner methods */

    long nextActionId() {
        synchronized(lock) {
            actionId++;
            return actionId;
        }
    }

    void enqueue(String url) {
        // Once more than 500 URLs are waiting, new events are discarded rather than queued.
        if (pendingUrls.size() > 500) {
            return ;
        }

        synchronized(lock) {
            pendingUrls.add(url);
        }
    }

    void removeHead() {
        // The size is checked once without the lock for an early return, and again under the lock
        // before the list is changed.
        if (pendingUrls.size() <= 0)
            return ;

        synchronized(lock) {
            if (pendingUrls.size() > 0) {
                pendingUrls.remove(0);
            }
        }
    }

    String peekHead() {
        if (pendingUrls.size() <= 0)
            return null;

        synchronized(lock) {
            if (pendingUrls.size() > 0) {
                return pendingUrls.get(0);
            }
        }

        return null;
    }

    /**
     * Splits at the first '='. Only the value is URL-encoded and the name is kept as is. Returns
     * an empty string when there is no '=', when '=' comes first, or when the value is empty.
     */
    String encodeParam(String param) {
        String newParam = "";
        int eqIndex = param.indexOf('=');

        if (eqIndex > 0) {
            String name = param.substring(0, eqIndex);
            String value = param.substring(eqIndex + 1);

            if (value.length() > 0) {
                newParam = name + "=" + URLEncoder.encode(value);
            }
        }

        return newParam;
    }

    /**
     * Polls every 5 seconds while the queue is empty and pauses 1 second after each upload, so
     * URLs go out one at a time, about one per second at most.
     */
    void uploadLoop() {
        while (true) {
            String url = peekHead();

            if (null == url) {
                sleepMillis(5000);
                continue;
            }

            send(url);

            // 一次上报，sleep
            sleepMillis(1000);
        }
    }


    /**
     * Blocks the worker while it retries the head URL, so later URLs wait behind a failing one.
     */
    void send(String url) {
        int retryTime = 0;
        long beginTs = System.currentTimeMillis();
        // _r_job_count_ records the queue length, this URL included, when sending starts.
        final String orgUrl = url + "&_r_job_count_=" + pendingUrls.size();
        url = orgUrl;

        while (true) {
            String errMsg = "ok";
            try {
                // The client is built on the first send and reused afterward.
                if (null == httpClient) {
                    httpClient = buildClient();
                }

                Request request = new Request.Builder().url(url).build();
                Response resp = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
                // Only a 2xx response removes the head. Other codes and exceptions wait 5 seconds
                // and retry.
                if (resp.isSuccessful()) {
                    resp.close();
                    removeHead();
                    return;
                }
                errMsg = "http_" + resp.code();
                Log.d(TAG, "http code error:" + resp.code());
                resp.close();
                sleepMillis(5000);
            } catch (Exception ex) {
                Log.d(TAG, "run http exception:" + ex);
                errMsg = "exception_" + ex.getMessage();
                sleepMillis(5000);
            }

            retryTime++;

            // 最多重试20min
            if (System.currentTimeMillis() - beginTs > 1000 * 60 * 20) {
                Log.d(TAG, "max retry timeout,remove it...");
                removeHead();
                return;
            } else {
                // Each retry rebuilds from orgUrl, so the retry fields replace the old ones
                // instead of piling up. The error text is encoded because it may hold spaces or
                // symbols.
                url = orgUrl + "&_r_retry_=" + retryTime + "&_r_duration_=" + (System.currentTimeMillis() - beginTs) + "&_r_err_=" + URLEncoder.encode(errMsg);
            }
        }
    }

    OkHttpClient buildClient() {
        // Connect, read and write are each limited to 10 seconds, which bounds how long one
        // attempt can hang.
        OkHttpClient.Builder builder =new OkHttpClient.Builder()
              .connectTimeout(10, TimeUnit.SECONDS)
              .readTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(10, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * An interruption is swallowed, so an interrupt does not end the worker loop.
     */
    void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) { }
    }

};
