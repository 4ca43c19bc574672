/*
 * Countdown control for repeated gift sending. start shows the view and counts remaining down from
 * defaultMax to zero in 75 ms steps, reporting each step through SendCallback.onTick and the end
 * through onFinished and OnFinishListener.onFinish. Tapping the icon replays its one-shot frame
 * animation, resets the count to defaultMax and calls onSend, so a tap during a countdown extends
 * it. Only the Runnable currently stored in pendingTick acts when it runs, so calling start again
 * leaves one live tick chain. defaultMax is static, so setMax changes the starting count for every
 * instance.
 */
package com.lorrenia.live.module.gift.view.select;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.live.R;

public class GiftSendCircleView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = GiftSendCircleView.class.getSimpleName();
    private AnimationDrawable animation;
    private ImageView iconView;
    private TextView countView;
    /**
     * Gets defaultMax's value at construction: 20 unless setMax has already changed the shared
     * static.
     */
    private int remaining = defaultMax;
    public static int defaultMax = 20;
    /**
     * True from start until stop; isSending reads it.
     */
    private boolean sending = false;
    private SendCallback callback;
    OnFinishListener listener;
    /**
     * Holds the current tick. A Runnable that no longer matches returns without acting, which
     * retires older chains without removing them from their handler.
     */
    private Runnable pendingTick;

    public GiftSendCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSendCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public GiftSendCircleView(Context context) {
        this(context, null);
    }

    public GiftSendCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    /**
     * On OutOfMemoryError it requests a garbage collection and retries once; a second failure
     * propagates.
     */
    private void inflateLayout() {
        try {
            View.inflate(getContext(), getLayoutResId(), this);
        } catch (OutOfMemoryError oom) {
            System.gc();
            View.inflate(getContext(), getLayoutResId(), this);
        }
    }

    protected int getLayoutResId() {
        return R.layout.layout_room_send_circle;
    }

    protected void bindViews() {
        countView = (TextView) findViewById(R.id.tv_count_send);
        iconView = (ImageView) findViewById(R.id.icon_circle);
        iconView.setOnClickListener(this);
        countView.setText(String.valueOf(remaining));
        // The icon's background must be an AnimationDrawable or this cast throws. One-shot mode
        // makes each start play the frames once.
        animation = (AnimationDrawable) iconView.getBackground();
        animation.setOneShot(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_circle) {
            // Stopping first lets start replay from the first frame even when a tap comes
            // mid-animation.
            if (animation.isRunning()) {
                animation.stop();
            }
            animation.start();
            remaining = defaultMax;
            if (callback != null)
                callback.onSend();
        }
    }

    public boolean isSending() {
        return sending;
    }

    public void setMax(int max) {
        defaultMax = max;
        remaining = defaultMax;
    }

    public void setCallBack(SendCallback callback) {
        this.callback = callback;
    }

    /**
     * Starting again while a countdown runs replaces the running tick chain with a new one.
     */
    public void start() {
        remaining = defaultMax;
        sending = true;
        setVisibility(VISIBLE);
        tick();
    }

    public void stop() {
        // A tick already posted still runs once and reports onFinished/onFinish; GiftSelectorView
        // relies on that to show the send bar again.
        remaining = 0;
        sending = false;
        setVisibility(INVISIBLE);
    }


    /**
     * Each call creates a handler on the calling thread's looper and posts a single step. A step
     * that still owns pendingTick shows the value, decrements it and schedules the next step.
     * Example: with defaultMax 20, the values 20 down to 1 appear about 75 ms apart, and the 21st
     * step, about 1575 ms after start, stops the view and fires the finish callbacks.
     */
    private void tick() { // 每75ms倒计时一次，归零后停止
        Handler handler = new Handler();
        pendingTick = new Runnable() {
            @Override
            public void run() {
                if (pendingTick != this) {
                    return;
                }
                if (remaining > 0) {
                    countView.setText(String.valueOf(remaining));
                    remaining--;
                    if (callback != null)
                        callback.onTick();
                    // Checked again because onTick may call start, which replaces pendingTick;
                    // this step must then not schedule a second chain.
                    if (pendingTick == this) {
                        tick();
                    }
                } else {
                    // stop runs before the callbacks, so isSending is already false when they
                    // fire.
                    stop();
                    if (callback != null) {
                        callback.onFinished();
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            }
        };
        handler.postDelayed(pendingTick, 75);
    }


    public void setListern(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface SendCallback {
        void onTick();

        void onFinished();

        void onSend();

    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

}
