/*
 * Plays room task animations one at a time on a bound UserTaskView. When a task grants a reward,
 * it also queues a box animation and then shows the box view. playTask checks whether the task's
 * SVGA file is cached or must first be downloaded on a single worker thread. Either way,
 * enqueueTask puts entries on a concurrent queue and posts a message to a main-thread Handler,
 * which starts the next entry only while nothing is playing. c clears the playing flag and
 * schedules the next entry after 300 ms. bindView must be called before playTask, which touches
 * the view directly.
 */
package com.lorrenia.quasato.online.roomsong;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.opensource.svgaplayer.SVGACallback;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.live.download.DownloadListener;
import com.lorrenia.live.download.DownloadManager;
import com.lorrenia.live.download.DownloadQueue;
import com.lorrenia.live.module.gift.GiftType;
import com.lorrenia.live.module.gift.resource.GiftResourceCache;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.view.UserTaskView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RoomTaskPlayManager implements SVGACallback {

    private final int queueType = 1;

    private boolean allowReward = false;        //是否允许接受开箱

    public RoomTaskPlayManager(boolean isOwner) {
        allowReward = isOwner;
        initHandler();
    }

    private UserTaskView taskView;

    public void bindView(UserTaskView view) {
        this.taskView = view;
        this.taskView.setSvgaCallback(this);
    }

    private volatile boolean paused = false;

    private Handler handler = null;

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This runs on the main looper, so the queue has a single consumer, and the size
                // check before poll keeps task non-null. A message that arrives while an animation
                // is playing is dropped; the next entry is then started by the message c posts.
                if (msg.what == 1 && !playing && taskView != null && taskQueue != null && taskQueue.size() > 0) {
                    RoomTaskBean task = taskQueue.poll();
                    // isPlay 0 plays the box animation and reports it under its own file name;
                    // otherwise the file in the gift cache folder is played, and the task's
                    // showSvga URL is reported.
                    if (task.isPlay == 0) {
                        //开宝箱
                        taskView.playAnim("box_task.svga", 1);
                        reportShow("box_task.svga");
                    } else {
                        //播放完整mp4
                        taskView.playAnim(GiftResourceCache.getInstance().getFolderPath() + task.getMovieLocalFileName(), 0);
                        reportShow(task.showSvga);
                    }
                    playing = true;
                }
            }
        };
    }

    private volatile boolean playing = false;

    private ConcurrentLinkedQueue<RoomTaskBean> taskQueue = null;

    private ExecutorService executor;

    public void playTask(final RoomTaskBean task) {
        if (task == null) {
            return;
        }

        if (taskQueue == null) {
            taskQueue = new ConcurrentLinkedQueue<>();
        }

        // Each new task resets the reward state and hides the box until a reward marker has played
        // through.
        hasReward = false;
        taskView.viewBox.setVisibility(View.INVISIBLE);

        // There are three paths. A playable task whose file is cached is queued at once, and one
        // whose file is missing is downloaded first on the worker thread. A task with isPlay 0 is
        // queued directly. Any other task, such as isPlay 1 with an empty showSvga, is ignored.
        if (!TextUtils.isEmpty(task.showSvga) && task.isPlay == 1) {
            String svga = task.showSvga.substring(task.showSvga.lastIndexOf("/") + 1);
            if (GiftResourceCache.getInstance().isGiftExist(svga, GiftType.GIFT_FULL_SVGA.value)) {
                enqueueTask(task);
            } else {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        downloadSvga(task);
                    }
                });
            }
        } else if (task.isPlay == 0) {
            enqueueTask(task);
        }
    }

    /**
     * 预加载资源
     */
    public void preloadSvga(final RoomTaskBean task) {
        if (task == null) {
            return;
        }

        if (TextUtils.isEmpty(task.showSvga)) {
            return;
        }

        // The file name is the part after the last
        // "/", e.g. "a/b/x.svga" becomes "x.svga".
        final String svga = task.showSvga.substring(task.showSvga.lastIndexOf("/") + 1);
        // An empty name, as from a URL ending in "/", is skipped. The file goes to the same cache
        // path that playTask checks, so a later playTask queues at once; nothing is enqueued here.
        if (!TextUtils.isEmpty(svga) && !GiftResourceCache.getInstance().isGiftExist(svga, GiftType.GIFT_FULL_SVGA.value)) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<BaseDownloadTask> fList = new ArrayList<>();
                    fList.add(FileDownloader.getImpl().create(task.showSvga)
                            .setTag(task)
                            .setPath(GiftResourceCache.getInstance().getFolderPath() + svga)
                            .setForceReDownload(true));
                    downloadTask = DownloadManager.getInstance().createTaskGroup(fList, new DownloadListener() {
                        @Override
                        public void onDownloadComplete(BaseDownloadTask compteledTask) {
                            super.onDownloadComplete(compteledTask);
                        }

                        @Override
                        public void onDownloadTaskOver() {
                            super.onDownloadTaskOver();
                        }
                    });
                }
            });
        }
    }

    /**
     * Holds only the most recent download group; each new download replaces it.
     */
    private DownloadQueue downloadTask;

    private void downloadSvga(RoomTaskBean task) {
        if (!TextUtils.isEmpty(task.showSvga)) {
            String svga = task.showSvga.substring(task.showSvga.lastIndexOf("/") + 1);
            List<BaseDownloadTask> fList = new ArrayList<>();
            fList.add(FileDownloader.getImpl().create(task.showSvga)
                    .setTag(task)
                    .setPath(GiftResourceCache.getInstance().getFolderPath() + svga)
                    .setForceReDownload(true));

            downloadTask = DownloadManager.getInstance().createTaskGroup(fList, new DownloadListener() {
                @Override
                public void onDownloadComplete(BaseDownloadTask compteledTask) {
                    super.onDownloadComplete(compteledTask);
                    // The task comes back through the tag set on the download, so the matching
                    // task is queued even when several downloads overlap.
                    RoomTaskBean task = (RoomTaskBean) compteledTask.getTag();
                    enqueueTask(task);
                }


                @Override
                public void onDownloadTaskOver() {
                    super.onDownloadTaskOver();
                }

                @Override
                public void onDownloadError(BaseDownloadTask downloadTask, Throwable e) {
                    super.onDownloadError(downloadTask, e);
                    RoomTaskBean task = (RoomTaskBean) downloadTask.getTag();
                    // Setting isPlay to 0 keeps the failed task's animation out of the queue in
                    // enqueueTask, so only its reward marker, if any, is played.
                    task.isPlay = 0;
                    enqueueTask(task);
                }
            });
        } else {
            enqueueTask(task);
        }
    }

    /**
     * 添加到队列
     */
    private void enqueueTask(RoomTaskBean task) {
        // taskQueue is created in playTask, so a task that arrives before any playTask call is
        // dropped here.
        if (taskQueue == null || handler == null || task == null) {
            return;
        }

        if (task.isPlay == 1 && !TextUtils.isEmpty(task.showSvga)) {
            taskQueue.add(task);
        }

        // rewardObject 1 always queues the box marker, and 2 does so only when allowReward is set.
        // For example, rewardObject 2 for a non-owner queues the animation but no box.
        if (task.rewardObject == 1 || (task.rewardObject == 2 && allowReward)) {
            hasReward = true;
            taskQueue.add(new RoomTaskBean());//添加一个空节点，标记开宝箱事件
        }

        if (!playing) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.sendToTarget();
        }
    }

    private boolean hasReward = false;

    @Override
    public void c() {
        playing = false;

        // The message is delayed 300 ms, which leaves a gap before the next entry starts.
        if (taskQueue != null && taskQueue.size() > 0) {
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessageDelayed(message, 300);

            if (taskView != null) {
                taskView.onSvgaFinished();
            }
        }

        // hasReward is reset only by playTask, so the box view is shown once the queue drains
        // after a reward marker was queued.
        if (taskQueue != null && taskQueue.size() == 0 && hasReward) {
            taskView.viewBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void d() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }

    @Override
    public void f() {
    }

    private void reportShow(String svga) {
        // Logs the shown file under the task type party_task; any exception is caught here so
        // playback carries on.
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("task_type", "party_task");
            map.put("show_svga", svga);
            AppLogger.log("TaskPlayManager", "" + map.toString());
        } catch (Exception e) {
        }
    }
}
