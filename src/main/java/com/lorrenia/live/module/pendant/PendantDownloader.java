/*
 * Downloads the zip files of Lottie-type pendants into the pendant folder as one task group and
 * unzips each file as it completes. downloadPendants builds the task list and skips any entry
 * whose target path would fall outside the folder. It reports each finished item to the
 * DownloadCallback, and then the end of the group. cancel stops the group created most recently.
 */
package com.lorrenia.live.module.pendant;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.live.download.DownloadListener;
import com.lorrenia.live.download.DownloadQueue;
import com.lorrenia.live.model.PendantInfoModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂件文件下载
 */
class PendantDownloader {
    private final static String TAG = PendantDownloader.class.getSimpleName();
    /**
     * 挂件下载任务队列
     */
    private DownloadQueue downloadTask;

    public PendantDownloader() {
    }

    /**
     * 是否暂停
     */
    private boolean paused = false;

    /**
     * 是否已取消下载
     */
    private volatile boolean cancelled = false;

    /**
     * Items that are not Lottie type are ignored here; when no task results, onAllDone is reported
     * at once.
     */
    public void downloadPendants(List<PendantInfoModel> pendantList, final DownloadCallback callback) {
        List<BaseDownloadTask> tasks = new ArrayList<>(pendantList.size());

        for (int i = 0; i < pendantList.size(); i++) {
            PendantInfoModel item = pendantList.get(i);
            if(item.isLottieStateType()) {
                String filePath = PendantFileUtils.PENDANT_DIR + item.getZipFileName();
                // The zip name comes from the model, so a name such as ../x.zip that resolves
                // above the pendant folder is skipped rather than downloaded.
                if (!isInPendantDir(filePath)) {
                    continue;
                }
                tasks.add(FileDownloader.getImpl().create(item.image_url).setTag(item)
                        .setPath(filePath).setForceReDownload(true));

            }
        }

        if (tasks.isEmpty()) {
            if (callback != null) {
                callback.onAllDone();
            }
            return;
        }

        // Only the group from the latest call is kept, so cancel can stop that one.
        downloadTask = com.lorrenia.live.download.DownloadManager.getInstance().createTaskGroup(tasks, new DownloadListener() {

            @Override
            public void onDownloadComplete(BaseDownloadTask task) {
                super.onDownloadComplete(task);
                //unzip zip file
                PendantInfoModel item = (PendantInfoModel) task.getTag();
                if(item.isLottieStateType()) {
                    // 没有资源则解压
                    if (!PendantFileUtils.isResourceExist(item)) {
                        PendantFileUtils.unzipPendant(item);
                    }
                }
                if(callback!=null) {
                    callback.onItemDone(item);
                }
            }
            @Override
            public void onDownloadTaskOver() {
                super.onDownloadTaskOver();
                if(callback!=null) {
                    callback.onAllDone();
                }
            }
        });
    }

    interface DownloadCallback {
        void onItemDone(PendantInfoModel item);
        void onAllDone();
    }

    /**
     * Compares canonical paths so that . and .. segments are resolved; the folder itself does not
     * count, only paths strictly inside it.
     */
    private static boolean isInPendantDir(String path) {
        try {
            String base = new File(PendantFileUtils.PENDANT_DIR).getCanonicalPath();
            return new File(path).getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 停止下载
     */
    public void cancel() {
        cancelled = true;
        if(null != downloadTask) {
            com.lorrenia.live.download.DownloadManager.getInstance().stopTask(downloadTask);
        }
    }


}
