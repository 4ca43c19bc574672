/*
 * Loads lyrics for a path by first reading a local copy and, only when none exists, downloading it
 * into a lyric subfolder and parsing it. loadLyric reads the local file on an io thread and
 * reports on the main thread; its observer's error branch starts downloadLyric when the failure is
 * a missing file. The instance holds one current key and two disposables, so cancel stops
 * whichever stage is running, and reset clears the key once an outcome arrives. Errors reach the
 * callback with type 1 for network failures and type 2 for other local read failures.
 */
package com.lorrenia.quasato.general.recorder;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.general.recorder.config.AudioDownloader;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LyricDownloader {
    private String currentKey;
    /**
     * Set by downloadLyric from the network observer; cancel disposes it and reset clears it.
     */
    private Disposable loadDisposable;//下载lyric Disposable
    /**
     * Set by loadLyric for the local read; only cancel disposes and clears it.
     */
    private Disposable downloadDisposable;//读取本地lyric Disposable

    /**
     * 下载歌词
     *
     * @param key      当前歌词的key，关联丢进来的path
     * @param callback 回调告知主调方
     */
    public void loadLyric(final String path, String key, final LyricCallback callback) {
        // An empty path returns without storing the key or calling back.
        if (TextUtils.isEmpty(path)) return;
        currentKey = key;
        // For a path such as a/b/song.lrc the file name is song.lrc, which is the name looked up
        // locally and used for the downloaded file.
        final String fileName = extractFileName(path);
        if (TextUtils.isEmpty(fileName)) return;
        DisposableObserver<LyricInfo> observer = new DisposableObserver<LyricInfo>() {
            @Override
            public void onComplete() {

            }

            // Only a missing local file leads to a network download; any other read error clears
            // the current key and is reported to the callback with type 2.
            @Override
            public void onError(Throwable t) {
                //1.判定本地是否有lyric,本地没有，初始化下载
                if (t instanceof LyricNotFoundException) {
                    File lyricFile = new File(getLyricDir(), fileName);
                    downloadLyric(path, callback, lyricFile);
                } else {
                    reset();
                    if (callback != null) callback.onError(2, t.toString());
                }
            }

            @Override
            public void onNext(LyricInfo lyricInfo) {
                if (callback == null) return;
                callback.onLyricLoaded(lyricInfo);
                reset();
            }
        };
        Observable
                .<LyricInfo>create(emitter -> readLocalLyric(fileName, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        // Keeping this disposable lets cancel stop the local read; the emitter checks for disposal
        // before each emission.
        downloadDisposable = observer.disposeAll();
    }

    /**
     * Looks in the download directory itself, then in its lyric subfolder, and emits the first
     * file that parses. If neither yields a LyricInfo, it signals LyricNotFoundException, which
     * loadLyric's observer turns into a download.
     */
    private static void readLocalLyric(String fileName, ObservableEmitter emitter) throws Exception {
        String downPath = StorageUtils.getDownloadPath(App.INSTANCE);
        LyricInfo lyricInfo = readLyricFile(new File(downPath, fileName));
        if (lyricInfo != null) {
            if (!emitter.isDisposed()) {
                emitter.onNext(lyricInfo);
                emitter.onComplete();
            }
            return;
        }
        lyricInfo = readLyricFile(new File(getLyricDir(), fileName));
        if (lyricInfo != null) {
            if (!emitter.isDisposed()) {
                emitter.onNext(lyricInfo);
                emitter.onComplete();
            }
            return;
        }

        if (!emitter.isDisposed()) emitter.onError(new LyricNotFoundException("read lyric failed, download lyric from net"));

    }

    /**
     * Downloads into lyricFile inside the lyric subfolder, so a later loadLyric for the same name
     * finds it in the second local check. Parsing runs on an io thread before the result moves to
     * the main thread.
     */
    private void downloadLyric(final String path, final LyricCallback callback, File lyricFile) {
        ApiObserver<LyricInfo> observer = new ApiObserver<LyricInfo>() {

            @Override
            public void onSuccess(LyricInfo lyricInfo) {
                notifyListener(lyricInfo, callback);
            }

            @Override
            public void onDestroy2() {

            }

            @Override
            public void onFinish() {
                reset();
            }

            @Override
            public void showError(int code, String errorMessage) {
                if (callback != null) {
                    // Network failures use type 1 and join the code and message, e.g. code 404
                    // with message "not found" gives "404:not found".
                    callback.onError(1, code + ":" + errorMessage);
                }
            }
        };
        AudioDownloader.download2(path, lyricFile.getAbsolutePath())
                .observeOn(Schedulers.io())
                .map(new Function<File, LyricInfo>() {
                    @Override
                    public LyricInfo apply(File file) throws Exception {
                        return readLyricFile(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        loadDisposable = observer.getDisposable();
    }

    /**
     * An empty or cleared key never matches, so after reset every key reports false.
     */
    public boolean isCurrentKey(String key) {
        return !TextUtils.isEmpty(currentKey) && TextUtils.equals(currentKey, key);
    }

    public void reset() {
        currentKey = null;
        loadDisposable = null;
    }

    /**
     * Disposes both stages if they are still live; the current key is left as it is.
     */
    public void cancel() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
    }

    private static void notifyListener(LyricInfo lyricInfo, LyricCallback callback) {
        if (lyricInfo == null || callback == null) return;
        callback.onLyricLoaded(lyricInfo);
    }

    /**
     * A missing or null file gives null instead of an exception, which readLocalLyric uses to fall
     * through to the next location.
     */
    private static LyricInfo readLyricFile(File lyricFile) {
        if (null != lyricFile && lyricFile.exists()) {
            return LyricInfo.fromFile(lyricFile.getAbsolutePath());
        }
        return null;
    }

    public static String getLyricDir() {
        File lyricDir = new File(StorageUtils.getDownloadPath(App.INSTANCE), "lyric");
        return lyricDir.getAbsolutePath();
    }

    public static String extractFileName(String path) {
        if (path == null) return null;
        return Uri.parse(path).getLastPathSegment();
    }

    public interface LyricCallback {
        void onLyricLoaded(LyricInfo lyricInfo);

        void onError(int type, String message);
    }

    private static class LyricNotFoundException extends Exception {

        LyricNotFoundException(String msg) {
            super(msg);
        }
    }
}
