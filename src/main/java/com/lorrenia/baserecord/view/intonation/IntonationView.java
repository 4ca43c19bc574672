/*
 * Shows the same intonation display as the surface version, but drawn in an ordinary View. A
 * background thread advances the renderer every 15 ms while playing and calls postInvalidate, and
 * onDraw then renders on the UI thread. The thread is started by setSMIntonationData rather than
 * by a surface callback, and stop ends it before releasing the renderer. Play-position updates and
 * the draw share one lock, so each frame sees one consistent position.
 */
package com.lorrenia.baserecord.view.intonation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recorder - IntonationView
 * 对应录制界面的SurfaceView的优化版
 */

public class IntonationView extends View implements Runnable {

    private static final String TAG = IntonationView.class.getSimpleName();

    // 1 = playing, 2 = paused, 3 = stopped
    private volatile int state;
    private volatile boolean running;

    private IntonationDrawer renderer = new IntonationDrawer(null, PorterDuff.Mode.SRC_OVER, 30, false);
    private final Object lock = new Object();

    private Thread renderThread;

    private long lastTime = System.currentTimeMillis();

    public IntonationView(Context context) {
        this(context, null);
    }

    public IntonationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntonationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderer.init(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on the UI thread; renderer.draw holds the lock so it does not overlap the
        // updates made on the render thread.
        synchronized (lock) {
            renderer.draw(canvas, getContext(), state);
        }
    }

    private void startThread() {
        // Repeated calls keep the first thread; a new one is created only after stopThread has
        // cleared the field.
        if (renderThread == null) {
            renderThread = new Thread(this);
            running = true;
            renderThread.start();
        }
    }

    private void stopThread() {
        if (renderThread == null)
            return;
        running = false;
        // Waits up to a second per attempt and retries only on interruption. The field is cleared
        // even if the thread is still alive.
        while (true) {
            try {
                renderThread.join(1000);
                break;
            } catch (InterruptedException e) {
            }
        }
        renderThread = null;
    }

    @Override
    public void run() {
        long lastUpdateTime;
        long current;
        while (running) {
            lastUpdateTime = System.currentTimeMillis();
            updateFrame();
            // This only requests a redraw; the drawing itself happens later on the UI thread in
            // onDraw.
            postInvalidate();
            current = System.currentTimeMillis();
            // Uses the same 15 ms pacing as the surface view, so there are at most about 66 passes
            // per second.
            if (current - lastUpdateTime < 15) {
                try {
                    Thread.sleep(15 - (current - lastUpdateTime));
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void updateFrame() {
        // Only state 1 advances positions. In every state the loop still invalidates on each pass.
        switch (state) {
            case 1:
                synchronized (lock) {
                    stopRenderer();
                    renderer.updatePlayPosition();
                }
                break;

        }

    }

    private void stopRenderer() {
        renderer.updateIndicatorPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (lock) {
            renderer.setSize(getContext(), w, h, oldw, oldh);
            // As in the surface version, refresh here runs under the lock.
            renderer.refresh();
        }
    }

    /**
     * 更新当前音符的pitch
     *
     * @param pitch Pitch 的值
     * @param flag  是否开始检测人声的pitch
     */
    public void setPitch(int pitch, boolean flag) {
        renderer.onPitchDetected(pitch, flag);
    }

    public void setData(int mode, IntonationData data) {
        synchronized (lock) {
            renderer.setModeAndData(mode, data);
        }
    }

    /**
     * 当前数据
     *
     * @param smIntonationData 数据
     */
    public void setSMIntonationData(IntonationData smIntonationData) {
        setData(0, smIntonationData);
        // Because the thread starts here, a view that only ever receives setData is never redrawn
        // by the loop.
        startThread();
    }

    /**
     * 需要校准音符
     *
     * @param need 是否需要校准音符
     */
    public void setNeedCorrectNote(boolean need) {
        renderer.setFollowMode(need);
    }

    /**
     * 暂停绘制
     */
    public void pause() {
        state = 2;
        renderer.stop();
    }

    /**
     * 停止绘制,释放渲染器
     */
    public void stop() {
        state = 3;
        // The loop is asked to stop and joined before release is called, so release does not run
        // alongside the loop's own updates.
        if(renderThread != null && !renderThread.isInterrupted()) {
            stopThread();
        }
        renderer.release();
    }

    /**
     * 更新时间前进
     */
    public void start(long startTime) {
        state = 1;
        synchronized (lock) {
            renderer.resume(startTime);
        }
    }

    /**
     * 更新时间
     *
     * @param time 要更新的时间
     */
    public void updateTime(long time) {
        // Times are ignored unless the view is playing.
        if (1 == state)
            synchronized (lock) {
                renderer.syncPlayPosition(time);
            }
    }

    /**
     * 用于切换当前的播放器
     *
     * @param mode 相关mode
     */
    public void setCurrentPlayer(int mode) {
        renderer.setColorMode(mode);
    }

    /**
     * 是否支持处于视频之上
     *
     * @param flag 是否悬浮
     */
    public void setSupportControlOverLay(boolean flag) {
    }

    public void setTransparentBg(boolean flag) {
        // Unlike the surface view, no z-order is changed here; only the clear setting is passed to
        // the renderer, with SRC_OVER.
        renderer.setClearBackground(flag, PorterDuff.Mode.SRC_OVER);
    }
}
