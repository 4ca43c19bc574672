/*
 * Keeps one shared catalog of five kinds of decorative effects (bubble, barrage, card, name
 * highlight, noble) and the current user's chosen effect of each kind, both fetched over HTTP with
 * the request subscribed on the RxJava IO scheduler. When the catalog arrives,
 * downloadMissingResources splits the effects in two: those whose zip or unpacked folder is
 * already on disk go to LocalEffectParser on an IO thread, and the rest go into one download group
 * whose listener unzips and parses each finished file. Parsing, in resolveEffectResources, fills
 * img, color, highlightColor and videoBackground on the catalog entries from the unpacked folder.
 * Lookups start a catalog fetch when nothing is loaded yet. getUserBubble and getUserBarrage swap
 * a user effect that has no image for the matching catalog entry.
 */
package com.lorrenia.live.module.effect;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.download.DownloadListener;
import com.lorrenia.live.download.DownloadManager;
import com.lorrenia.live.download.DownloadQueue;
import com.lorrenia.live.model.response.EffectInfoResponse;
import com.lorrenia.live.model.response.UserEffectInfoResponse;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.EffectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EffectManager {

    private String TAG  = EffectManager.class.getSimpleName();
    //9.png
    private String backgroundNinePatchName = "background_android.9.png";
    //非9.png
    private String backgroundFileName = "background_android.png";
    private static volatile EffectManager instance;

    /**
     * Counts consecutive failed catalog requests. The first and second errors each retry, and the
     * third (count 3, not below 3) reports an error instead, so one round makes at most three
     * requests. It is reset on success and on every ensureLoaded call.
     */
    private int fetchRetryCount = 0;

    /**
     * True while a catalog request is in flight. Only ensureLoaded reads it, to avoid starting a
     * second request; refreshEffects does not.
     */
    private boolean fetching = false;

    /**
     * Same retry budget as fetchRetryCount but for the user-effect request, and it is reset only
     * when that request succeeds.
     */
    private int userFetchRetryCount = 0;

    /**
     * Set when a download group starts and cleared in onDownloadTaskOver. While it is set,
     * downloadMissingResources drops its new tasks instead of queuing them.
     */
    private boolean downloading = false;

    /**
     * Time in milliseconds of the last refreshEffects that actually fired, used for its 30-second
     * throttle.
     */
    private long lastPreloadTime = 0;


    /**
     * The constructor is public as well, so this check keeps a single instance only among callers
     * that go through this method.
     */
    public static EffectManager getInstance() {
        // Double-checked locking on a volatile field.
        if (instance == null) {
            synchronized (EffectManager.class) {
                if (instance == null) {
                    instance = new EffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Catalog lists stay null until the first successful catalog fetch. Each later success
     * replaces them with the lists from the response.
     */
    private List<EffectModel> bubbleEffects;

    private List<EffectModel> cardEffects;

    private List<EffectModel> barrageEffects;

    private List<EffectModel> nameHighEffects;

    /**
     * Noble entries are matched by nobleId, unlike the other four lists, which are matched by
     * privilegeId.
     */
    private List<EffectModel> nobleEffects;

    /**
     * The user's selected effects, overwritten on every successful user-effect fetch. They may
     * carry only ids, in which case the getters below look up the catalog entry.
     */
    private EffectModel userBubbleEffect;
    private EffectModel userBarrageEffect;
    private EffectModel userCardEffect;
    private EffectModel userNameHighEffect;
    private EffectModel userNobleEffect;

    /**
     * When the stored bubble has no image path, it is replaced by the catalog entry with the same
     * privilegeId, and later calls return that shared object, whose img parsing may fill in. If
     * the catalog has no match, the stored model is kept. If the catalog entry also has an empty
     * img, the lookup repeats on the next call.
     */
    public EffectModel getUserBubble() {
        if (userBubbleEffect != null && TextUtils.isEmpty(userBubbleEffect.img)) {
            EffectModel resolved = getBubbleById(userBubbleEffect.privilegeId);
            if (resolved != null) {
                userBubbleEffect = resolved;
            }
        }
        return userBubbleEffect;
    }

    /**
     * Same resolution as getUserBubble, using the barrage catalog.
     */
    public EffectModel getUserBarrage() {
        if (userBarrageEffect != null && TextUtils.isEmpty(userBarrageEffect.img)) {
            EffectModel resolved = getBarrageById(userBarrageEffect.privilegeId);
            if (resolved != null) {
                userBarrageEffect = resolved;
            }
        }
        return userBarrageEffect;
    }

    /**
     * ensureLoaded runs first, so a lookup on an empty manager starts a fetch and still returns
     * null this time, because the request completes asynchronously. The first entry whose
     * privilegeId matches is returned.
     */
    public EffectModel getBubbleById(String privilegeId) {
        ensureLoaded();
        if (TextUtils.isEmpty(privilegeId) || bubbleEffects == null || bubbleEffects.isEmpty()) {
            return null;
        }
        return findByPrivilegeId(privilegeId, bubbleEffects);
    }

    public EffectModel getBarrageById(String privilegeId) {
        ensureLoaded();
        if (TextUtils.isEmpty(privilegeId) || barrageEffects == null || barrageEffects.isEmpty()) {
            return null;
        }
        return findByPrivilegeId(privilegeId, barrageEffects);
    }

    public EffectModel getCardById(String privilegeId) {
        ensureLoaded();
        if (TextUtils.isEmpty(privilegeId) || cardEffects == null || cardEffects.isEmpty()) {
            return null;
        }
        return findByPrivilegeId(privilegeId, cardEffects);
    }

    public EffectModel getNameHighById(String privilegeId) {
        ensureLoaded();
        if (TextUtils.isEmpty(privilegeId) || nameHighEffects == null || nameHighEffects.isEmpty()) {
            return null;
        }
        return findByPrivilegeId(privilegeId, nameHighEffects);
    }

    /**
     * Matches on nobleId and returns the first hit, or null for an empty id or an empty or
     * unloaded list.
     */
    public EffectModel getNobleById(String nobleId) {
        ensureLoaded();
        if (TextUtils.isEmpty(nobleId) || nobleEffects == null || nobleEffects.isEmpty()) {
            return null;
        }
        for (EffectModel item : nobleEffects) {
            if (nobleId.equals(item.nobleId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear scan that compares with equals on the argument, so a catalog item with a null
     * privilegeId is simply a non-match.
     */
    private EffectModel findByPrivilegeId(String privilegeId, List<EffectModel> list) {
        for (EffectModel item : list) {
            if (privilegeId.equals(item.privilegeId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses the given model only for its ids. The fields are written to the matching catalog entry
     * in each list, which is a different object unless the caller passed that entry itself. Each
     * list stops at its first match. A bubble, barrage, card or name-highlight match uses
     * privilegeId, and a noble match uses nobleId.
     */
    private void resolveEffectResources(EffectModel effectModel) {
        String privilegeId = effectModel.privilegeId;
        if (bubbleEffects != null && !bubbleEffects.isEmpty()) {
            for (EffectModel model : bubbleEffects) {
                if (model.privilegeId.equals(privilegeId)) {
                    // The folder name is the URL's last segment without ".zip", for example
                    // ".../fx/b12.zip" becomes "b12". The config.json in that folder supplies the
                    // text colours.
                    String zipName = resourceHelper.getZipName(model.iconUrl);
                    JSONObject jsonObject = resourceHelper.loadConfigJson(zipName, "config");
                    if (jsonObject != null) {
                        // When the config is missing or unreadable, loadConfigJson returns null
                        // and the previous color stays. When the config exists but lacks "color",
                        // bubbles get "" while barrage and name highlight below get "#FF4572".
                        model.color = jsonObject.optString("color", "");
                    }
                    // getResourcePath gives "" when the nine-patch file is absent, and an empty
                    // img makes getUserBubble and getUserBarrage keep retrying their lookup.
                    model.img = resourceHelper.getResourcePath(model.iconUrl, backgroundNinePatchName);
                    break;
                }
            }
        }
        if (barrageEffects != null && !barrageEffects.isEmpty()) {
            for (EffectModel model : barrageEffects) {
                if (model.privilegeId.equals(privilegeId)) {
                    String zipName = resourceHelper.getZipName(model.iconUrl);
                    JSONObject jsonObject = resourceHelper.loadConfigJson(zipName, "config");
                    if (jsonObject != null) {
                        model.color = jsonObject.optString("color", "#FF4572");
                    }
                    model.img = resourceHelper.getResourcePath(model.iconUrl, backgroundNinePatchName);
                    break;
                }
            }
        }
        if (cardEffects != null && !cardEffects.isEmpty()) {
            for (EffectModel model : cardEffects) {
                if (model.privilegeId.equals(privilegeId)) {
                    model.img = resourceHelper.getResourcePath(model.iconUrl, backgroundNinePatchName);
                    // Cards also get a video background path, again "" if the mp4 is not in the
                    // unpacked folder.
                    model.videoBackground = resourceHelper.getResourcePath(model.iconUrl, "video_background.mp4");
                    break;
                }
            }
        }
        // Name-highlight entries get only colours from the config, never an img.
        if (nameHighEffects != null && !nameHighEffects.isEmpty()) {
            for (EffectModel model : nameHighEffects) {
                if (model.privilegeId.equals(privilegeId)) {
                    String zipName = resourceHelper.getZipName(model.iconUrl);
                    JSONObject jsonObject = resourceHelper.loadConfigJson(zipName, "config");
                    if (jsonObject != null) {
                        model.color = jsonObject.optString("color", "#FF4572");
                        model.highlightColor = jsonObject.optString("highlightColor", "#FF4572");
                    }
                    break;
                }
            }
        }
        if (nobleEffects != null && !nobleEffects.isEmpty()) {
            String nobleId = effectModel.nobleId;
            for (EffectModel model : nobleEffects) {
                if (model.nobleId.equals(nobleId)) {
                    // Noble entries use the plain png rather than the nine-patch background.
                    model.img = resourceHelper.getResourcePath(model.iconUrl, backgroundFileName);
                    break;
                }
            }
        }
    }

    /**
     * Disk helper rooted at the "effect" cache folder, created in the constructor.
     */
    private EffectResourceHelper resourceHelper;

    private DownloadQueue downloadTask;

    /**
     * The retry counter is reset on every call, so each lookup made while nothing is loaded gets a
     * fresh budget of three attempts. A fetch starts only when all five lists are null and no
     * request is marked in flight. A success whose data is null leaves them null, so the next
     * lookup fetches again.
     */
    private void ensureLoaded() {
        fetchRetryCount = 0;
        if (bubbleEffects == null && barrageEffects == null && cardEffects == null && nameHighEffects == null && nobleEffects == null && !fetching) {
            fetchAllEffects();
        }
    }

    /**
     * Throttled to once per 30 seconds. For example, a call at 0 s fetches, a call at 20 s returns
     * at once, and a call at 31 s fetches again. The timestamp is taken after both requests are
     * issued, not when they finish.
     */
    public void refreshEffects() {
        if (System.currentTimeMillis() - lastPreloadTime < 30 * 1000) {
            return;
        }
        fetchAllEffects();
        fetchUserEffects();
        lastPreloadTime = System.currentTimeMillis();
    }

    /**
     * Each failure calls this method again from the error callback, and a successful response
     * replaces all five catalog lists before downloadMissingResources runs, so it sees the new
     * catalog.
     */
    public void fetchAllEffects() {
        LogUtils.warn(TAG, "preloaded preloadEffectRes");
        fetching = true;

        ResponseCallback<EffectInfoResponse> callback = new ResponseCallback<EffectInfoResponse>() {
            @Override
            public void onError(int code, String msg) {
                fetching = false;
                fetchRetryCount++;
                if (fetchRetryCount < 3) {
                    fetchAllEffects();
                } else {
                    Map<String,Object> errorMap = new HashMap<>();
                    errorMap.put("code", code);
                    errorMap.put("msg", msg);
                    errorMap.put("api", "/live/effect/get-all-effect");
                    reportError("105002001", msg, errorMap);
                }

            }

            @Override
            public void onSuccess(EffectInfoResponse response) {
                // Success clears the retry count and the in-flight flag, and sets the static
                // GiftManager.loaded even when the response carries no data.
                fetchRetryCount = 0;
                fetching = false;
                GiftManager.loaded = true;
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.warn(TAG, "EffectInfoResponse->" + JsonUtils.toJson(response));
                }
                // A null response or null data leaves the previous lists in place and starts no
                // downloads.
                if (response != null && response.getData() != null) {
                    bubbleEffects = response.getData().getBubble();
                    cardEffects = response.getData().getCard();
                    barrageEffects = response.getData().getBarrage();
                    nameHighEffects = response.getData().getName_high();
                    nobleEffects = response.getData().getNoble();
                    downloadMissingResources();
                    LogUtils.warn(TAG, "preloaded EffectInfoResponse success");
                }
            }
        };

        LiveResponseCallback<EffectInfoResponse> observable = new LiveResponseCallback<>(callback);
        HttpClient.INSTANCE.getAPI3().getAllEffectInfo(UserManager.INSTANCE.getCurrentUserId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(observable);
    }

    /**
     * Independent of the catalog fetch. It retries up to three attempts in total with its own
     * counter, then reports error 105002002.
     */
    public void fetchUserEffects() {
        ResponseCallback<UserEffectInfoResponse> callback = new ResponseCallback<UserEffectInfoResponse>() {
            @Override
            public void onError(int code, String msg) {
                userFetchRetryCount++;
                if (userFetchRetryCount < 3) {
                    fetchUserEffects();
                } else {
                    Map<String,Object> errorMap = new HashMap<>();
                    errorMap.put("code", code);
                    errorMap.put("msg", msg);
                    errorMap.put("api", "/live/effect/get-user-effect");
                    reportError("105002002", msg, errorMap);
                }
            }

            @Override
            public void onSuccess(UserEffectInfoResponse response) {
                LogUtils.warn("LiveSDK", "effect loadUserEffectRes is main thread: " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                userFetchRetryCount = 0;
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.warn(TAG, "UserEffectInfoResponse->" + JsonUtils.toJson(response));
                }
                if (response != null && response.getData() != null) {
                    // All five are assigned together, so a kind missing from the response becomes
                    // null here.
                    userBubbleEffect = response.getData().bubble;
                    userBarrageEffect = response.getData().barrage;
                    userCardEffect = response.getData().card;
                    userNameHighEffect = response.getData().name_high;
                    userNobleEffect = response.getData().noble;
                    LogUtils.warn(TAG, "preloaded UserEffectInfoResponse success->");
                }
            }
        };
        LiveResponseCallback<UserEffectInfoResponse> observable = new LiveResponseCallback<>(callback);
        HttpClient.INSTANCE.getAPI3().getUserEffectInfo(UserManager.INSTANCE.getCurrentUserId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(observable);
    }

    /**
     * Each task's tag is the EffectModel set when the task was built in downloadMissingResources.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.onDownloadComplete(task);
            EffectModel effect = (EffectModel) task.getTag();
            // 判断资源文件是否存在
            if (!resourceHelper.isResourceReady(resourceHelper.getZipName(effect.iconUrl))) {
                if (resourceHelper.unzipGift(task.getUrl())) {
                    resolveEffectResources(effect);
                }
            } else {
                resolveEffectResources(effect);
            }
            if (AppConfig.INSTANCE.isDebug()) {
                LogUtils.warn(TAG, "onDownloadComplete downloadEffectResources ->"+ JsonUtils.toJson(effect) + "; getZipFileName->" + resourceHelper.getFileName(effect.iconUrl));
            }
        }

        @Override
        public void onDownloadError(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            // Reports error 105002003 with whatever ids the tagged effect has. The tag is checked
            // for null before use.
            LogUtils.warn(TAG, "onDownloadTaskError: " + task.getUrl());
            EffectModel effect = (EffectModel) task.getTag();
            Map<String,Object> errorMap = new HashMap<>();
            if (effect != null) {
                errorMap.put("privilegeId", effect.privilegeId);
                errorMap.put("nobleId", effect.nobleId);
                errorMap.put("iconUrl", effect.iconUrl);
            }
            errorMap.put("zipUrl", task.getUrl());
            reportError("105002003", "noble resource download failure", errorMap);
        }

        @Override
        public void onDownloadTaskOver() {
            super.onDownloadTaskOver();
            LogUtils.warn(TAG, "onDownloadTaskOver downloadEffectResources Finish ->");
            downloading = false;
        }
    };

    /**
     * Handles effects whose zip or unpacked folder was already on disk. It runs on an IO thread
     * and follows the same unzip-then-parse rule as onDownloadComplete. An effect whose unzip
     * fails is left unresolved.
     */
    private class LocalEffectParser implements Runnable {

        List<EffectModel> models;

        public LocalEffectParser(List<EffectModel> models) {
            this.models = models;
        }

        @Override
        public void run() {
            LogUtils.warn(TAG, "ParsingLocalEffectModelRunnable start ->");
            if (models != null) {
                for (EffectModel model : models) {
                    if (!resourceHelper.isResourceReady(resourceHelper.getZipName(model.iconUrl))) {
                        if (resourceHelper.unzipGift(model.iconUrl)) {
                            resolveEffectResources(model);
                        }
                    } else {
                        resolveEffectResources(model);
                    }
                }
            }
            LogUtils.warn(TAG, "ParsingLocalEffectModelRunnable Finish ->");
        }
    }

    public EffectManager() {
        resourceHelper = new EffectResourceHelper();
    }

    // Effects already unpacked or downloaded are parsed locally; the rest are queued for download.
    private void downloadMissingResources() {
        // Raw list of FileDownloader tasks handed to DownloadManager as one group.
        List tasks = new ArrayList<>();
        List<EffectModel> localList = new ArrayList<>();
        if (bubbleEffects != null && !bubbleEffects.isEmpty()) {
            for (EffectModel model : bubbleEffects) {
                // An effect whose URL has no "/", or ends with one, gives an empty file name and
                // is neither downloaded nor parsed.
                if (!TextUtils.isEmpty(resourceHelper.getFileName(model.iconUrl))) {
                    // An effect counts as local when its unpacked folder already has images or its
                    // zip file is present by name. Local effects are sent to the parser instead of
                    // being downloaded.
                    if (resourceHelper.isResourceReady(resourceHelper.getZipName(model.iconUrl))
                            || resourceHelper.isZipExist(resourceHelper.getFileName(model.iconUrl))) {
                        localList.add(model);
                        continue;
                    }
                    // The zip is saved as the URL's last segment in the cache folder. Forced
                    // re-download makes FileDownloader fetch again even if a completed file
                    // already exists at that path.
                    tasks.add(FileDownloader.getImpl().create(model.iconUrl).setTag(model).setPath(resourceHelper.getFolderPath() + resourceHelper.getFileName(model.iconUrl)).setForceReDownload(true));
                }
            }
        }
        if (barrageEffects != null && !barrageEffects.isEmpty()) {
            for (EffectModel model : barrageEffects) {
                if (!TextUtils.isEmpty(resourceHelper.getFileName(model.iconUrl))) {
                    if (resourceHelper.isResourceReady(resourceHelper.getZipName(model.iconUrl))
                            || resourceHelper.isZipExist(resourceHelper.getFileName(model.iconUrl))) {
                        localList.add(model);
                        continue;
                    }
                    tasks.add(FileDownloader.getImpl().create(model.iconUrl).setTag(model).setPath(resourceHelper.getFolderPath() + resourceHelper.getFileName(model.iconUrl)).setForceReDownload(true));
                }
            }
        }
        if (cardEffects != null && !cardEffects.isEmpty()) {
            for (EffectModel model : cardEffects) {
                if (!TextUtils.isEmpty(resourceHelper.getFileName(model.iconUrl))) {
                    if (resourceHelper.isResourceReady(resourceHelper.getZipName(model.iconUrl))
                            || resourceHelper.isZipExist(resourceHelper.getFileName(model.iconUrl))) {
                        localList.add(model);
                        continue;
                    }
                    tasks.add(FileDownloader.getImpl().create(model.iconUrl).setTag(model).setPath(resourceHelper.getFolderPath() + resourceHelper.getFileName(model.iconUrl)).setForceReDownload(true));
                }
            }
        }
        if (nameHighEffects != null && !nameHighEffects.isEmpty()) {
            for (EffectModel model : nameHighEffects) {
                if (!TextUtils.isEmpty(resourceHelper.getFileName(model.iconUrl))) {
                    if (resourceHelper.isResourceReady(resourceHelper.getZipName(model.iconUrl))
                            || resourceHelper.isZipExist(resourceHelper.getFileName(model.iconUrl))) {
                        localList.add(model);
                        continue;
                    }
                    tasks.add(FileDownloader.getImpl().create(model.iconUrl).setTag(model).setPath(resourceHelper.getFolderPath() + resourceHelper.getFileName(model.iconUrl)).setForceReDownload(true));
                }
            }
        }
        if (nobleEffects != null && !nobleEffects.isEmpty()) {
            for (EffectModel model : nobleEffects) {
                if (!TextUtils.isEmpty(resourceHelper.getFileName(model.iconUrl))) {
                    if (resourceHelper.isResourceReady(resourceHelper.getZipName(model.iconUrl))
                            || resourceHelper.isZipExist(resourceHelper.getFileName(model.iconUrl))) {
                        localList.add(model);
                        continue;
                    }
                    tasks.add(FileDownloader.getImpl().create(model.iconUrl).setTag(model).setPath(resourceHelper.getFolderPath() + resourceHelper.getFileName(model.iconUrl)).setForceReDownload(true));
                }
            }
        }
        // If a group is still running, these tasks are discarded, not added. Those effects stay
        // unresolved until a catalog fetch after onDownloadTaskOver queues them again.
        if (!downloading && !tasks.isEmpty()) {
            downloadTask = DownloadManager.getInstance().createTaskGroup(tasks, downloadListener);
            downloading = true;
        }
        if (!localList.isEmpty()) {
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(new LocalEffectParser(localList));
        }
    }

    /**
     * Exceptions from the router are caught and only logged, so reporting cannot throw into the
     * network or download callbacks that call it.
     */
    public void reportError(String code, String msg, Map<String,Object> errorMap) {
        try {
            AppRouter.reportErrorWithDetail(code, msg, errorMap);
        } catch (Exception e) {
            Log.e(TAG, "reportPsiPullError", e);
        }
    }
}
