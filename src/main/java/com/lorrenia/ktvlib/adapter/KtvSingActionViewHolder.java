/*
 * Builds a standalone card for a song the user has asked to sing, showing its cover, title,
 * artist, description and optional time limit, plus the user's place in the singing queue and an
 * estimated wait that counts down once per second. The constructor finds the views, wires the two
 * buttons, binds the song, binds the queue and then subscribes to QueueResponseHolder values from
 * CacheManager, so each emitted response is rebound on the UI thread. A java.util.Timer thread
 * decrements remainingMs and pushes the formatted time to the view, and the holder's own monitor
 * guards remainingMs and the timer fields against the UI thread. dispose() ends both the
 * subscription and the countdown, and showDownloading and showQueued swap which controls are
 * visible.
 */
package com.lorrenia.ktvlib.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.event.QueueResponseHolder;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.utils.NativeLibLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class KtvSingActionViewHolder{

    /**
     * Callbacks for the two buttons, invoked only after dispose() has already stopped the
     * subscription and the countdown.
     */
    public interface ActionListener {
        void onCancel();
        void onRemove();
    }

    private ActionListener listener;
    private PlayButton progressButton;
    private Button cancelButton;
    private Button removeButton;
    private View root;
    private ImageView coverView;
    private TextView songView;
    private TextView singerView;
    private TextView descriptionView;
    private TextView estimateTimeView;
    private TextView limitTimeView;
    private TextView queueNumView;
    private Activity activity;

    private Timer updateTimer;
    private TimerTask updateTask;
    /**
     * Estimated wait in milliseconds until the current user's turn, written by bindQueue and
     * decremented by the timer task, both while holding this object's lock.
     */
    private long remainingMs = 0;
    private Disposable rxSubscription;

    /**
     * Views are looked up before any bind step because every bind method writes to them, and
     * subscribeEvents runs last, once the views it rebinds exist.
     */
    public KtvSingActionViewHolder(Activity activity, SongBean songBean, GetQueueRes res, long limitTime, ActionListener listener) {

        this.listener = listener;
        this.activity = activity;

        //layout
        root = LayoutInflater.from(activity).inflate(R.layout.item_ktv_action_layout, null);
        // The inflated root has no parent, so the caller must attach the view returned by getView.
        coverView = root.findViewById(R.id.iv_icon);
        songView = root.findViewById(R.id.tv_song);
        singerView = root.findViewById(R.id.tv_singer);
        descriptionView = root.findViewById(R.id.tv_des);
        estimateTimeView = root.findViewById(R.id.estimate_time);
        limitTimeView = root.findViewById(R.id.limit_time);
        queueNumView = root.findViewById(R.id.estimate_queue_num);
        progressButton = root.findViewById(R.id.progress_btn);
        cancelButton = root.findViewById(R.id.cancel_downloading);
        removeButton = root.findViewById(R.id.remove_from_queue);

        bindButtons();
        bindSong(songBean, limitTime);
        bindQueue(res);
        subscribeEvents();
    }

    private void bindButtons() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer and subscription before notifying the listener, so nothing keeps
                // updating the card once it is cancelled or removed.
                dispose();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispose();
                if (listener != null) {
                    listener.onRemove();
                }
            }
        });
    }

    /**
     * Forwards a progress value to the play button and is ignored if the layout yielded no
     * progress_btn view.
     */
    public void setProgress(int p) {
        if (progressButton != null) {
            progressButton.setProgress(p);
        }
    }

    private  void bindSong(SongBean song, long limitTime){

        GlideSdk.with(activity)
                .load(song.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(coverView);

        songView.setText(song.title);
        singerView.setText(song.artist);

        // A null or empty description falls back to the app name with the official icon, and any
        // other text gets the uploader icon.
        if (!TextUtils.isEmpty(song.description)) {
            descriptionView.setText(song.description);
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
        } else {
            descriptionView.setText(R.string.app_name);
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
        }

        // limitTime is in milliseconds and shown as whole minutes by integer division, for example
        // 150000 / 60000 = 2, and a value of zero or less hides the view.
        if (limitTime <= 0) {
            limitTimeView.setVisibility(View.GONE);
        } else {
            String limit = String.format(ResourceUtils.getString(R.string.party_my_queue_limit_time), limitTime / (1000 * 60));
            limitTimeView.setVisibility(View.VISIBLE);
            limitTimeView.setText(limit);
        }
    }

    /**
     * Synchronized because remainingMs is shared with the timer task; a missing response, singer
     * or queue, or an empty queue, hides both estimate views and leaves remainingMs and any
     * running timer unchanged.
     */
    private synchronized void bindQueue(GetQueueRes res){
        if (res == null || res.singer == null || res.queueItems == null || res.queueItems.size() == 0) {
            estimateTimeView.setVisibility(View.GONE);
            queueNumView.setVisibility(View.GONE);
            return;

        }

        //计算时长
        remainingMs = res.singer.duration * 1000 - res.singer.current_time;
        // A null user id becomes an empty string so the comparison inside the loop never calls a
        // method on null.
        String uid = UserManager.INSTANCE.getCurrentUserId();
        if (uid == null) {
            uid = "";
        }
        // num is the user's 1-based place: for current duration 200, current_time 50000 and two
        // entries ahead lasting 180 and 240, remainingMs is 150000 + 180000 + 240000 = 570000 and
        // num is 3. The loop stops at the first null entry or entry without user info, or at the
        // user's own entry; if the user is absent, all entries count and num becomes the size plus
        // one.
        int num = 1;
        for (QueueItem item : res.queueItems) {
            if (item == null || item.getUserInfo() == null) {
                break;
            }
            if (uid.equalsIgnoreCase(String.valueOf(item.getUserInfo().uid))) {
                break;
            }
            num ++;
            remainingMs += item.duration * 1000;
        }

        // startCountdown creates a timer only if none is running, so a later rebind just replaces
        // remainingMs and the running timer continues from the new value.
        if(remainingMs > 0) {
            startCountdown();
            queueNumView.setVisibility(View.VISIBLE);
            estimateTimeView.setVisibility(View.VISIBLE);
            queueNumView.setText(ResourceUtils.getFormattedString(R.string.party_my_queue_estimate_num, new Object[]{num}));
            showEstimateTime(remainingMs);
        } else {
            estimateTimeView.setVisibility(View.GONE);
            queueNumView.setVisibility(View.GONE);
        }
    }

    private void subscribeEvents() {
            // Each emitted value is cast to QueueResponseHolder; with a null activity the holder
            // disposes itself instead of rebinding.
            rxSubscription = CacheManager.getInstance().observe(QueueResponseHolder.class).subscribe(
                    new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            final QueueResponseHolder holder = (QueueResponseHolder) o;
                            if (activity == null) {
                                dispose();
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rebinding is posted to the UI thread because bindQueue
                                    // changes view visibility and text.
                                    bindQueue(holder.getResponse());
                                }
                            });
                        }
                    });
    }

    /**
     * Downloading state shows the progress and cancel controls and hides the queue number and
     * remove button.
     */
    public void showDownloading() {
        removeButton.setVisibility(View.GONE);
        queueNumView.setVisibility(View.GONE);
        progressButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Queued state reverses showDownloading, making the queue number visible even if bindQueue had
     * hidden it.
     */
    public void showQueued() {
        progressButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        queueNumView.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.VISIBLE);
    }

    public View getView() {
        return root;
    }


    /**
     * The task runs on the Timer's own thread, first immediately and then every 1000 ms; because
     * it subtracts 1000 before calling tick, an estimate of 570000 is first shown as 569000.
     */
    private synchronized void startCountdown() {
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (KtvSingActionViewHolder.this) {
                        remainingMs -= 1000;
                        tick();
                        LogUtils.warn("KTVSingActionViewHolder", "mUpdateSingerDurationTimer ---duration: " + remainingMs);
                    }

                }
            };
            updateTimer.schedule(updateTask, 0, 1000);
        }
    }

    /**
     * Can be called from the timer thread, so the text update is posted to the UI thread with the
     * value captured in t.
     */
    public void showEstimateTime(final long t) {
        if (activity == null) {
            dispose();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                estimateTimeView.setText(ResourceUtils.getFormattedString(R.string.party_my_queue_estimate_time, new Object[]{NativeLibLoader.formatDuration(t)}));
            }
        });
    }

    /**
     * Once the wait reaches zero or below, it hides the estimate through the view's message queue
     * and stops the timer. When called from the timer task the lock is already held, and the
     * synchronized stopCountdown re-enters it.
     */
    public synchronized void tick() {
        if (remainingMs > 0) {
            showEstimateTime(remainingMs);
        } else {
            estimateTimeView.post(new Runnable() {
                @Override
                public void run() {
                    estimateTimeView.setVisibility(View.GONE);
                }
            });
            stopCountdown();
        }
    }

    /**
     * Fields are nulled because a cancelled java.util.Timer cannot be scheduled again, and
     * startCountdown only builds a new one when updateTimer is null.
     */
    private synchronized void stopCountdown() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    /**
     * Can be called more than once: the subscription is disposed again and stopCountdown skips
     * fields that are already null.
     */
    public void dispose() {
        if (rxSubscription != null) {
            rxSubscription.dispose();
        }
        stopCountdown();
    }
}
