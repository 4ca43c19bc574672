/*
 * Measures upload speed and reports it through SpeedListener. Setting a listener fetches a config
 * (url, size in MB, time limit in seconds). It then writes a zero-filled file of that size to the
 * cache dir and POSTs it with OkHttp. Progress, success, failure and a timeout posted at the start
 * all become messages 1, 2 and 3 to SpeedHandler. The first message 2 or 3 calls release, which
 * nulls the listener and drops pending messages, so only one final result reaches the listener.
 */
package com.lorrenia.quasato.online.roomsong;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.interceptor.CommonHeaderInterceptor;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.online.bean.SpeedConfigBean;
import com.lorrenia.quasato.online.network.ApiRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeedTester {

    public enum FileSizeUnit {
        KB, MB, GB
    }

    private SpeedListener listener;
    private Context context;
    private Handler handler;
    /**
     * Last byte count from a progress message; the failure path reports this instead of the
     * planned size.
     */
    private long totalBytes;

    public SpeedTester(Context ctx) {
        this.context = ctx;
        // Uses the no-argument Handler constructor, so messages are handled on the looper of the
        // thread that builds this object.
        handler = new SpeedHandler();
    }

    /**
     * Setting the listener is what starts the test; the config request below leads to the upload.
     */
    public void setListener(SpeedListener listener) {
        this.listener = listener;
        requestConfig();
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestConfig() {
        ApiObserver<SpeedConfigBean> observer = new ApiObserver<SpeedConfigBean>() {
            @Override
            public void showError(int code, String message) {
                // Config errors report failure with zero timestamps, giving the listener a cost
                // time of 0.
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = new Object[]{0L, 0L, 0L};
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(SpeedConfigBean speedConfigBean) {
                if (speedConfigBean != null) {
                    uploadTestFile(App.INSTANCE, speedConfigBean.url, speedConfigBean.size, speedConfigBean.time);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = new Object[]{0L, 0L, 0L};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDestroy2() {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = new Object[]{0L, 0L, 0L};
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish() {

            }
        };

        ApiRepository.INSTANCE.getApi().ktvGetUploadSpeedConfig()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
    }


    /**
     * Example: size 5 and time 10 give totalSize 5,242,880 bytes and a failure message queued for
     * 10,000 ms later unless a result arrives first.
     */
    private void uploadTestFile(final Context context, final String url, int maxUpSize, int maxUpTime) {
        final long startTime = SystemClock.elapsedRealtime();
        final long totalSize = maxUpSize * 1024 * 1024;
        try {
            // Posted before the file is built, so even a null file or a caught exception still
            // ends in a failure callback once the time limit passes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = new Object[]{startTime, SystemClock.elapsedRealtime(), totalSize};
                    handler.sendMessage(msg);
                }
            }, maxUpTime * 1000);
            final String fileDirPath = context.getCacheDir() + File.separator + "speed_test_file.bin";
            // The same file name is reused each run; FileOutputStream truncates any old contents.
            final File file = createTestFile(fileDirPath, maxUpSize, FileSizeUnit.MB);
            if (file == null) {
                return;
            }
            final okhttp3.MediaType MEDIA_TYPE_ANY = okhttp3.MediaType.parse("application/octet-stream");
            okhttp3.RequestBody requestParams = okhttp3.RequestBody.create(MEDIA_TYPE_ANY, file);

            // 创建请求实例
            ProgressRequestBody progressRequest = new ProgressRequestBody(requestParams, new ProgressRequestBody.ProgressListener() {

                @Override
                public void onProgress(int progress, long bytes) {
                    LogUtils.warn("upload", "percent:" + progress + ", byteLength:" + bytes);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = new Object[]{progress, bytes, totalSize};
                    // Runs on OkHttp's thread; the message moves progress to the handler's thread.
                    handler.sendMessage(msg);
                }
            });
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(progressRequest).build();
            okhttp3.OkHttpClient uploadClient = createHttpClient(60, TimeUnit.SECONDS);
            okhttp3.Call call = uploadClient.newCall(request);
            // The Firebase Performance wrapper enqueues the call asynchronously; both callbacks
            // run off the handler thread.
            FirebasePerfOkHttpClient.enqueue(call, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    long endTime = SystemClock.elapsedRealtime();
                    LogUtils.verbose("upload", "upload photo to cloud fail " + url);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = new Object[]{startTime, endTime, totalSize};
                    handler.sendMessage(msg);
                    file.deleteOnExit();
                }


                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response resp) throws IOException {
                    long endTime = SystemClock.elapsedRealtime();
                    LogUtils.warn("upload", "upload photo to cloud success " + url + ", response = " + resp);
                    Message msg = Message.obtain();
                    // Only a 2xx status counts as success; any other status takes the failure path
                    // with the same timestamps.
                    if (resp.isSuccessful()) {
                        msg.what = 2;
                        msg.obj = new Object[]{startTime, endTime, totalSize};

                    } else {
                        LogUtils.warn("upload", " upload failure(resp.code != 200~300)!!!");
                        msg.what = 3;
                        msg.obj = new Object[]{startTime, endTime, totalSize};

                    }
                    handler.sendMessage(msg);
                    file.deleteOnExit();
                    resp.close();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A fresh client per test, HTTP/1.1 only, with one timeout shared by connect, read and write,
     * plus the common headers.
     */
    private okhttp3.OkHttpClient createHttpClient(long timeout, TimeUnit unit) {
        List<okhttp3.Protocol> httpProtocols = new ArrayList<>();
        httpProtocols.add(okhttp3.Protocol.HTTP_1_1);
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
                .protocols(httpProtocols)
                .connectTimeout(timeout, unit)
                .readTimeout(timeout, unit)
                .writeTimeout(timeout, unit);
        //add common header
        builder.addInterceptor(new CommonHeaderInterceptor());
        return builder.build();
    }

    public static File createTestFile(String fileName, long maxUpSize, FileSizeUnit unit) {
        long size = maxUpSize;
        // Cases fall through on purpose: GB multiplies by 1024 three times, MB twice and KB once,
        // so 5 MB becomes 5,242,880 bytes.
        switch (unit) {
            case GB:
                size = size * 1024;
            case MB:
                size = size * 1024;
            case KB:
                size = size * 1024;
                break;
            default:
                break;
        }
        File file = new File(fileName);
        FileOutputStream fos = null;
        try {
            file.deleteOnExit();
            file.createNewFile();

            // Chunk size l is the whole size when it is at most 1 KB, 1 MB above 1 MB, 10 MB above
            // 10 MB, and otherwise 1 KB.
            long l, r;
            l = 1024;
            if (size <= l) {
                l = size;
            }
            if (size > 1024 * 1024) {
                l = 1024 * 1024;
            }
            if (size > 10 * 1024 * 1024) {
                l = 10 * 1024 * 1024;
            }
            // Example: 25 MB gives l = 10 MB, loopCount 2 and r 5 MB, so three writes fill exactly
            // 26,214,400 bytes.
            r = size % l;
            long loopCount = size / l;
            fos = new FileOutputStream(file);

            FileChannel fileChannel = fos.getChannel();
            for (int i = 0; i < loopCount; i++) {
                // ByteBuffer.allocate returns zero-filled heap buffers, so the file content is all
                // zero bytes.
                fileChannel.write(ByteBuffer.allocate((int) l));
            }
            if (r != 0) {
                fileChannel.write(ByteBuffer.allocate((int) r));
            }
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers treat null as "no file"; uploadTestFile then returns and relies on the
            // timeout message.
            return null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    private class SpeedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Object[] obj = (Object[]) msg.obj;
                    // obj[0] is the percent and obj[1] the bytes sent so far, which are kept for a
                    // later failure report.
                    int progress = (int) obj[0];
                    totalBytes = (long) obj[1];
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                    break;
                case 2:
                    Object[] obj2 = (Object[]) msg.obj;
                    long startTime = (long) obj2[0];
                    long endTime = (long) obj2[1];
                    long totalSize = (long) obj2[2];
                    if (listener != null) {
                        listener.onSuccess(endTime - startTime, totalSize);
                    }
                    // After success or failure, release drops the listener and any queued timeout,
                    // so a later message finds no listener.
                    release();
                    break;
                case 3:
                    Object[] obj3 = (Object[]) msg.obj;
                    long startTime3 = (long) obj3[0];
                    long endTime3 = (long) obj3[1];
                    long totalSize3 = (long) obj3[2];
                    if (listener != null) {
                        // The timestamps give the elapsed time, but the byte count is the last
                        // progress value, not obj3[2].
                        listener.onFailure(endTime3 - startTime3, totalBytes);
                    }
                    release();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Times are milliseconds from elapsedRealtime, widened from long to float.
     */
    public interface SpeedListener {

        void onFailure(float costTime, float totalBytes);

        void onSuccess(float costTime, float totalBytes);

        void onProgress(int percent);
    }

}
