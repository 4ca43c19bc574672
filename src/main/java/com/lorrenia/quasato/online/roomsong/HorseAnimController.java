/*
 * Queues guardian entrance and mount ("horse") animations and plays them one at a time on a
 * UserHorseView. The mount catalog comes from a JSON copy in UserPreferences and is refreshed from
 * the API. showUserHorse matches a user's horse_id to a catalog entry, fills in the display name,
 * avatar and pendant, and then hands it to playHorse. playHorse enqueues the entry at once if its
 * SVGA file is already cached, and otherwise downloads it first. A main-looper handler polls one
 * queued item per message 1 while nothing is animating. onAnimFinished, called back by the view,
 * clears the flag and schedules the next poll.
 */
package com.lorrenia.quasato.online.roomsong;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.download.DownloadListener;
import com.lorrenia.live.download.DownloadManager;
import com.lorrenia.live.download.DownloadQueue;
import com.lorrenia.live.module.gift.GiftType;
import com.lorrenia.live.module.gift.resource.GiftResourceCache;
import com.lorrenia.quasato.general.bean.HorseInfosBean;
import com.lorrenia.quasato.general.bean.UserHorseBean;
import com.lorrenia.quasato.general.network.ApiProvider;
import com.lorrenia.quasato.online.bean.danmu.DanBaseItem;
import com.lorrenia.quasato.online.bean.danmu.DanGuardianItem;
import com.lorrenia.quasato.online.bean.danmu.DanHorseItem;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.view.UserHorseView;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 房间座驾与守护入场动画展示控制
 */
public class HorseAnimController implements UserHorseView.AnimListener {

    /**
     * Holds the group from the latest downloadHorseAnim call; each new download overwrites it.
     */
    private DownloadQueue downloadTask;
    private UserHorseView horseView;

    private final int queueSize = 1;
    /**
     * Created lazily by the add methods and set to null by release; ConcurrentLinkedQueue lets
     * download callbacks and other threads enqueue while the main thread polls.
     */
    private ConcurrentLinkedQueue<DanBaseItem> danQueue = null;
    private volatile boolean busy = false;

    private HorseInfosBean horseInfos;

    private Handler handler = null;
    /**
     * True from the moment an item is handed to the view until onAnimFinished; volatile because
     * the enqueue paths read it off the main thread.
     */
    private volatile boolean animating = false;

    private ExecutorService executor;

    /**
     * The handler exists before any item can be queued, and the catalog is always refreshed from
     * the network on construction, whether or not a cached copy exists.
     */
    public HorseAnimController() {
        initHandler();
        loadHorseInfos(true);
    }

    public void setHorseView(UserHorseView horseView) {
        this.horseView = horseView;
        // Registers this controller so the view's onAnimFinished drives the queue forward.
        this.horseView.setHorseAnimListener(this);
    }

    /**
     * Unlike reset, this leaves handler, executor and danQueue null, so later addGuardianDan or
     * enqueueHorseDan calls queue nothing because handler stays null.
     */
    public void release() {
        if (danQueue != null) {
            danQueue.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (horseView != null) {
            horseView.release();
        }

        this.handler = null;
        if (executor != null) {
            executor.shutdownNow();
        }
        this.executor = null;
        this.danQueue = null;
    }

    /**
     * Parses the stored JSON first so horseInfos is usable at once; with force false, a network
     * fetch happens only when the stored string is empty.
     */
    private void loadHorseInfos(boolean force) {
        String str = UserPreferences.instance.getHorseInfoData();
        if (!TextUtils.isEmpty(str)) {
            horseInfos = JsonUtils.fromJsonOrNull(str, HorseInfosBean.class);
        } else {
            force = true;
        }
        if (force) {
            ApiObserver<HorseInfosBean> observer = new ApiObserver<HorseInfosBean>() {

                @Override
                public void onSuccess(HorseInfosBean infosBean) {
                    horseInfos = infosBean;
                    String jStr = JsonUtils.toJson(infosBean);
                    // A null serialization result stores an empty string, which makes the next
                    // load treat the cache as absent and fetch again.
                    if (jStr != null) {
                        UserPreferences.instance.setHorseInfoData(jStr);
                    } else {
                        UserPreferences.instance.setHorseInfoData("");
                    }
                }

                @Override
                public void showError(int errorCode, String errorMessage) {
                    Log.d("live_guard", errorMessage);
                }

                @Override
                public void onDestroy2() {

                }

                @Override
                public void onFinish() {

                }
            };

            ApiProvider.INSTANCE.getApi3().getHorseInfos().compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer);
        }
    }

    private void initHandler() {
        // Bound to the main looper, so polling the queue and every call into horseView run on the
        // UI thread, whatever thread posted the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Extra message-1 sends (one per enqueue) are harmless, because each one polls at
                // most one item and only while nothing is animating.
                if (msg.what == 1 && !animating) {
                    if (horseView != null && danQueue != null && danQueue.size() > 0) {
                        DanBaseItem item = danQueue.poll();
                        if (item.object == null) {
                            return;
                        }
                        // Type 1 carries a UserInfo and plays the fixed guardian asset; type 2
                        // carries a catalog entry and plays the file from its local folder.
                        if (item.danType == 1) {
                            UserInfo userInfo = (UserInfo) item.object;
                            horseView.showAnimWithAvatar("guardian_anim.svga", userInfo.getShortNickName(), userInfo.profile_image);
                        } else if (item.danType == 2) {
                            HorseInfosBean.HorseInfoData horseInfo = (HorseInfosBean.HorseInfoData) item.object;
                            horseView.showAnimWithBadge(horseInfo.getLocalFolderPath(), horseInfo.getShortNickName(), horseInfo.profileImage, horseInfo.pendantImage);

                        }
                        animating = true;
                    }
                }
            }
        };
    }

    /**
     * Guardian entries need no download, so they are queued directly with danType 1.
     */
    public void addGuardianDan(UserInfo userInfo) {
        if (danQueue == null) {
            danQueue = new ConcurrentLinkedQueue<>();
        }
        if (danQueue != null && handler != null) {
            DanBaseItem item = new DanGuardianItem(userInfo, "", 1, 1);
            danQueue.add(item);
            if (!animating) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.sendToTarget();
            }
        }
    }

    /**
     * A mount record needs both start_time and end_time; otherwise nothing is shown.
     */
    public void showUserHorse(UserHorseBean.UserHorseData horseData, UserInfo userInfo) {
        if (horseData == null || TextUtils.isEmpty(horseData.start_time) || TextUtils.isEmpty(horseData.end_time)) {
            return;
        }
        if (danQueue == null) {
            danQueue = new ConcurrentLinkedQueue<>();
        }
        // If the catalog is not loaded, this request is dropped and only a catalog load is
        // triggered; a later call can then succeed.
        if (horseInfos != null && horseInfos.list != null) {
            HorseInfosBean.HorseInfoData targetHD = null;
            for (HorseInfosBean.HorseInfoData horseData0 : horseInfos.list) {
                int horseID = Integer.valueOf(horseData.horse_id);
                if (horseID == horseData0.horse_id) {
                    targetHD = horseData0;
                    break;
                }
            }
            if (targetHD != null) {
                // Restarts each play at source type 1; the download error path moves it to type 2
                // for one retry.
                targetHD.setCrtSourceType(1);
                // The display fields are written onto the catalog entry itself. Example: userInfo
                // present and horseData.nick empty gives nickName = userInfo.getShortNickName();
                // userInfo null gives "".
                targetHD.nickName = userInfo == null ? "" : (TextUtils.isEmpty(horseData.nick) ? userInfo.getShortNickName() : horseData.nick);
                targetHD.profileImage = userInfo == null ? "" : (TextUtils.isEmpty(horseData.portrait) ? userInfo.profile_image : horseData.portrait);
                if (userInfo != null && userInfo.extraBean.portraitPendantInfo != null) {
                    if (userInfo.extraBean.portraitPendantInfo.url != null) {
                        targetHD.pendantImage = userInfo.extraBean.portraitPendantInfo.url;
                    }
                }
                playHorse(targetHD);
            }
        } else {
            loadHorseInfos(false);
        }
    }

    /**
     * Type-2 counterpart of addGuardianDan; it may run on a download callback thread, which is why
     * the queue is concurrent.
     */
    private void enqueueHorseDan(HorseInfosBean.HorseInfoData horseInfo) {
        if (danQueue != null && handler != null) {
            DanBaseItem item = new DanHorseItem(horseInfo, "", 2, 1);
            danQueue.add(item);
            if (!animating) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.sendToTarget();
            }
        }
    }

    private void playHorse(final HorseInfosBean.HorseInfoData horseInfo) {
        if (horseInfo == null) {
            return;
        }
        // Entries without a source path are skipped silently.
        if (TextUtils.isEmpty(horseInfo.getMovieSourcePath())) {
            return;
        }
        String localFileName = horseInfo.getMovieLocalFileName();
        if (GiftResourceCache.getInstance().isGiftExist(localFileName, GiftType.GIFT_FULL_SVGA.value)) {
            enqueueHorseDan(horseInfo);
        } else {
            // A single-thread executor created on first need, so download task groups are built
            // off the calling thread, one at a time.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadHorseAnim(horseInfo);
                }
            });
        }
    }

    private void downloadHorseAnim(final HorseInfosBean.HorseInfoData horseInfo) {
        List<com.liulishuo.filedownloader.BaseDownloadTask> tasks = new ArrayList<>();

        // The entry rides along as the task tag so the callbacks can recover it; forced
        // re-download rewrites any partial file.
        com.liulishuo.filedownloader.BaseDownloadTask t = FileDownloader.getImpl()
                .create(horseInfo.getMovieSourcePath())
                .setTag(horseInfo)
                .setPath(horseInfo.getLocalFolderPath())
                .setForceReDownload(true);

        tasks.add(t);

        downloadTask = DownloadManager.getInstance()
                .createTaskGroup(tasks, new DownloadListener() {

                    @Override
                    public void onDownloadComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.onDownloadComplete(task);
                        Object object = task.getTag();
                        final HorseInfosBean.HorseInfoData horseInfo = (HorseInfosBean.HorseInfoData) object;
                        // The download only queues the entry, and playback still waits for the
                        // handler's turn.
                        enqueueHorseDan(horseInfo);
                    }

                    @Override
                    public void onDownloadError(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.onDownloadError(task, e);
                        Object object = task.getTag();
                        if (!(object instanceof HorseInfosBean.HorseInfoData)) {
                            return;
                        }
                        // Fallback: a failure while on source type 1 switches to type 2 and
                        // downloads again; a failure on type 2 ends the attempt.
                        if (horseInfo.getCrtSourceType() == 1) {
                            HorseInfosBean.HorseInfoData horseInfo = (HorseInfosBean.HorseInfoData) task.getTag();
                            horseInfo.setCrtSourceType(2);
                            downloadHorseAnim(horseInfo);
                        }
                    }

                    @Override
                    public void onDownloadTaskOver() {
                        super.onDownloadTaskOver();

                    }
                });
    }


    @Override
    public void onAnimFinished() {
        this.animating = false;
        // The 300 ms delay leaves a short gap between consecutive animations; nothing is scheduled
        // when the queue is empty.
        if (danQueue != null && danQueue.size() > 0) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * Clears pending and queued items and view resources but keeps the controller usable for new
     * items.
     */
    public void reset() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (danQueue != null) {
            danQueue.clear();
        }
        if (horseView != null) {
            horseView.clearResources();
        }
        animating = false;
    }
}
