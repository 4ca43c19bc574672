/*
 * Sends statistics over HTTP from one background thread and keeps an estimate of server time.
 * Callers report single payloads or create a ReportBucket, which batches ParamBuilder lines and
 * hands them to the shared instance on a size threshold, a 60-second Handler timer or close. Items
 * wait on a bounded queue guarded by lock; the worker takes one at a time and POSTs it, retrying
 * until it succeeds. startReporter queues a time-sync item whose reply sets the offset that
 * getServerTime adds, and that time stamps every bucket record.
 */
package com.lorrenia.common.utils.stats;

import android.os.Handler;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorrenia.framework.network.kit.DebugNetworkHelper;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.GzipUtils;
import com.lorrenia.framework.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class StatisticsReporter {

    /**
     * Used by every bucket. Constructing it also creates the Handler below, which needs a Looper
     * on the thread that first loads this class.
     */
    public static StatisticsReporter instance = new StatisticsReporter();


    private Thread worker;

    private final String qosUrl = "https://streaming-media-qos.example/qos/time";//QOS REPORTER URL

    final String logTag = StatisticsReporter.class.getSimpleName();

    private Object lock = new Object();

    private List<ReportItem> queue = new LinkedList<>();

    private OkHttpClient client;

    private long timeOffset = 0;

    /**
     * -1 before startReporter, 0 while the sync is pending, and 1 once the sync response has
     * arrived. It becomes 1 even if the response body failed to parse, in which case the offset
     * stays 0.
     */
    private int syncState = -1;

    /**
     * Bucket flush timers run on this Handler's Looper thread, not on the worker.
     */
    private Handler handler = new Handler();

    public StatisticsReporter() {
    }


    public static ReportBucket createBucket(String url, String extra) {
        return new ReportBucket(url, extra);
    }

    //report data asynchronously
    public void report(String url, String data, String extra) {
        enqueue(new ReportItem(url, data, extra));
    }


    //Compute the server time(approximately);
    public long getServerTime() {
        long offset = (syncState == 1) ? timeOffset : 0;
        return System.currentTimeMillis() + offset;
    }

    //Start the service
    public void startReporter() {
        if (syncState == -1) {
            syncState = 0;
            // A null url and a null body form the marker that sendItem reads as a time-sync
            // request.
            enqueue(new ReportItem(null, null, null));//Initiate a synchronization
        }
    }

    //Post a runnable for future
    public void postDelayed(Runnable runnable, long delay) {
        // Removing first keeps at most one pending copy, so rescheduling restarts the delay.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delay);
    }

    //Delete a delayed runnable
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    private void enqueue(ReportItem item) {
        synchronized (lock) {
            // At 501 items the oldest is dropped before adding, so the queue never holds more than
            // 501.
            if (queue.size() > 500) {
                queue.remove(0);// Drop oldest items
            }
            queue.add(item);
        }
        // Started on first use; processQueue has no exit, so one worker serves the instance.
        if (worker == null) {
            worker = new Thread(() -> runLoop());
            worker.setName("LiveStatisticsReporter");
            worker.start();
        }
    }

    private void runLoop() {
        processQueue();
    }

    private void processQueue() {
        while (true) {
            // size is read without the lock, so the item is taken again under lock and may be
            // null, which sendItem ignores.
            if (queue.size() > 0) {
                ReportItem item = null;
                synchronized (lock) {
                    if (queue.size() > 0) {
                        item = queue.remove(0);
                    }
                }
                sendItem(item);
                // As a result, at most about one item per second goes out, and an empty queue is
                // polled every 10 s.
                sleep(1000); //Sleep 1s after report,to avoid flood
            } else {
                sleep(10000); // Sleep 10s to wait new items
            }
        }
    }

    private void sendItem(ReportItem item) {
        if (item == null) {
            return;
        }
        boolean timeSyn = true;//For synchronizing server time
        String url = null;
        String data = null;
        if (item.url == null && item.body == null) {
            timeSyn = true;
        } else {
            timeSyn = false;
        }

        if (timeSyn) {
            url = qosUrl;
        } else {
            url = item.url;
            data = item.body;
            if (item.gzip) {
                data = GzipUtils.compress(data); //compressed
            }
        }

        // Only non-success responses count toward trys, and only the sync request gives up, after
        // six of them. Reports retry every 5 s until they succeed, and exceptions retry without
        // counting.
        int trys = 0;
        while (true) {
            try {
                if (client == null) {
                    client = buildClient();
                }
                Request request = null;
                if (timeSyn) {
                    if (trys > 5) {
                        //Failed too many times
                        return;
                    }
                    request = new Request.Builder()
                            .url(url).build();
                } else {
                    if (data == null)
                        data = "";

                    MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
                    // The bucket's extra travels in the env header, and the body holds its
                    // newline-separated records as UTF-8 plain text.
                    request = new Request.Builder()
                            .header("env", item.env == null ? "" : item.env)
                            .header("gzip", item.gzip ? "1" : "0")
                            .url(url)
                            .post(RequestBody.create(mediaType, data))
                            .build();
                }
                Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                if (!response.isSuccessful()) {
                    response.close();
                    trys++;
                    LogUtils.error(logTag, "report failed,url:" + item.url + ",err:" + response.message());
                    sleep(5000); // Sleep 5s after failed
                    continue;
                }
                if (timeSyn) {
                    String content = response.body().string();
                    try {
                        // The server returns seconds as a float. For example, "1700000000.5"
                        // becomes 1700000000500 ms; a double keeps millisecond precision at this
                        // magnitude.
                        double serverTime = Double.parseDouble(content);
                        long remote = (long) (serverTime * 1000);
                        long local = System.currentTimeMillis();
                        timeOffset = remote - local;
                        syncState = 1;
                        LogUtils.warn(logTag, "syn-time,local:" + local + ",remote:" + remote + ",diff:" + timeOffset);
                    } catch (Exception e) {
                        // A non-numeric body still ends the sync. It is not retried, and the
                        // offset stays 0.
                        syncState = 1;
                        LogUtils.error(logTag, "syn-time,exception," + e);
                    }
                }
                response.close();
                return;
            } catch (Exception e) {
                sleep(5000); // sleep 5s to wait retry
                client = null;// Rebuild client
            }
        }
    }

    private void sleep(int millseconds) {
        try {
            Thread.sleep(millseconds);
        } catch (Exception e) {
        }
    }



    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient
                .Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        if (DeviceUtils2.isLollipopOrLater()) {
            DebugNetworkHelper.install(builder);
        }
        return builder.build();
    }

    /**
     * Collects records in an 8192-character buffer. flushThreshold is 8192 × 0.875 = 7168, and a
     * line that takes the buffer past it flushes at once. Otherwise a flush runs 60 s after the
     * first record that found no timer pending.
     */
    public static class ReportBucket {
        final String logTag = ReportBucket.class.getSimpleName();
        final int bufferSize = 1024 * 8;
        final int flushThreshold = (int) (bufferSize * 0.875F);
        final int flushIntervalMs = 60 * 1000;
        private String url;// Upload to
        private String extra;// Query extra
        private StringBuilder buffer;// Data buffer
        private long sequence = 0;
        private Object lock = new Object();
        private boolean flushScheduled = false;//Next tick is OK
        private Runnable flushTask = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself only while flushes find data, so it stops after a minute with
                // no records and restarts on the next append.
                flushScheduled = false;
                if (url == null) {
                    return;//Already closed
                }
                synchronized (lock) {
                    if (flush()) {
                        //Schedule next flush
                        flushScheduled = true;
                        instance.postDelayed(this, flushIntervalMs);
                    }
                }
            }
        };


        public ReportBucket(String urls, String data) {
            url = urls;
            extra = data;
            buffer = new StringBuilder(bufferSize);
            LogUtils.warn(logTag, "createBucket," + data);
            LogUtils.warn(logTag, "url," + urls);
        }

        public void setExtra(String data) {
            // A change between two non-null extras flushes first, so buffered records go out with
            // the old extra; a change to or from null does not flush.
            if (data != null && extra != null && data.compareTo(extra) != 0) {
                flush();
            }
            extra = data;
            LogUtils.warn(logTag, "resetExtra," + data);
        }

        public void append(ParamBuilder params) {
            if (buffer == null || params == null) {
                return;
            }
            synchronized (lock) {
                // Checked again under lock because close may have run in between; a null url marks
                // the bucket closed.
                if (buffer == null || params == null || url == null) {
                    return;//Already closed
                }
                // idx counts from 1 per bucket, and timestamp uses the server-adjusted clock.
                sequence++;
                params.putLong("idx", sequence);
                params.putLong("timestamp", instance.getServerTime());

                buffer.append(params + "\n");
                if (buffer.length() > flushThreshold) {
                    flush();
                } else if (!flushScheduled) {
                    LogUtils.warn(logTag, "auto flush start ...");
                    flushScheduled = true;
                    instance.postDelayed(flushTask, flushIntervalMs);//Start next flush
                }
            }
            LogUtils.warn(logTag, "" + params);
        }

        /**
         * Sends what remains, then clears url so later appends and timer runs do nothing.
         */
        public void close() {
            synchronized (lock) {
                flush();
                url = null;
                extra = null;
                flushScheduled = false;
                instance.cancel(flushTask);
            }
        }

        /**
         * Returns false on an empty buffer, which is what stops the timer from rescheduling.
         * append, close and the flush task call it while holding lock.
         */
        private boolean flush() {
            if (buffer == null || buffer.length() <= 0) {
                return false;
            }
            String body = buffer.toString();
            instance.report(url, body, extra);
            buffer = new StringBuilder(bufferSize);
            LogUtils.warn(logTag, "flush,bytes:" + body.length());
            return true;
        }
    }

    /**
     * A url and body that are both null mark the time-sync item; env carries the bucket's extra.
     */
    private class ReportItem {
        String body;
        String url;
        String env;
        boolean gzip = false;

        ReportItem(String u, String data, String e) {
            body = data;
            url = u;
            env = e;
        }
    }


}
