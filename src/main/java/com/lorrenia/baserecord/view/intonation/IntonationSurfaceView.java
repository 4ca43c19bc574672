/*
 * Shows the intonation display on its own translucent surface and drives it from a background
 * thread. surfaceCreated starts the thread and surfaceDestroyed joins it. Each loop pass advances
 * the renderer while playing and then draws one frame, aiming at one pass every 15 ms. The public
 * playback methods set state and pass times to the renderer. Play-position changes from both
 * threads are wrapped in the shared lock so they do not overlap, while drawing runs on the render
 * thread straight onto the locked canvas.
 */
package com.lorrenia.baserecord.view.intonation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;

/**
 * Recorder - IntonationSurfaceView
 * SurfaceView 在录音界面
 */
public class IntonationSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG       = IntonationSurfaceView.class.getSimpleName();
    /**
     * Written on the UI thread by the surface callbacks and read by the render thread; drawFrame
     * skips all work while it is false.
     */
    private volatile     boolean surfaceReady;
    /**
     * This is the loop flag for run. Clearing it lets the thread finish its current pass and exit.
     */
    private volatile     boolean running;
    // 1 = playing, 2 = paused, 3 = stopped
    private volatile     int     state;
    private IntonationDrawer renderer = new IntonationDrawer(new Object(), PorterDuff.Mode.CLEAR,
            60, false);
    private Thread                renderThread;
    /**
     * Guards the renderer calls that move or reset the play position, which are shared by the
     * render thread and the public control methods.
     */
    private final Object          lock   = new Object();
    private final SurfaceHolder   holder = getHolder();

    public IntonationSurfaceView(Context context) {
        this(context, null);
    }

    public IntonationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder.addCallback(this);
        // Top z-order together with a translucent pixel format lets the display sit over other
        // content with see-through areas.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        // The buffer is fixed at screen width by 80 dp whatever size the view measures, and the
        // system scales it to the view's bounds.
        holder.setFixedSize(ScreenUtils.getScreenWidth(), ResourceUtils.dpToPx(80));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);
        renderer.init(getContext(), attrs);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If a thread is still held, it is told to stop and given up to one second to finish.
        // startThread only creates a thread when this field is null.
        if (renderThread != null) {
            running = false;
            try {
                renderThread.join(1000);
            } catch (InterruptedException e) {
            }
        }
        // This must be set before startThread runs, because startThread checks it.
        surfaceReady = true;
        startThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopThread();
        surfaceReady = false;
    }

    private void startThread() {
        if (surfaceReady && renderThread == null) {
            renderThread = new Thread(this);
            running = true;
            renderThread.start();
        }
    }

    private void stopThread() {
        if (renderThread == null)
            return;
        running = false;
        // join(1000) returns after at most a second even if the thread is still running. The loop
        // repeats only when the wait is interrupted, and the reference is dropped either way.
        while (true) {
            try {
                renderThread.join(1000);
                break;
            } catch (InterruptedException ignored) {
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
            drawFrame();
            current = System.currentTimeMillis();
            // Sleeps off the rest of a 15 ms slot, so fast passes are capped at about 66 per
            // second. A slower pass starts the next one right away.
            if (current - lastUpdateTime < 15) {
                try {
                    Thread.sleep(15 - (current - lastUpdateTime));
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    private void drawFrame() {
        if (!surfaceReady)
            return;
        Canvas canvas = null;
        try {
            // lockCanvas can return null when the surface is not usable. Any exception from
            // drawing is printed and that frame is skipped, and the canvas is posted only if one
            // was obtained.
            canvas = holder.lockCanvas();
            renderer.draw(canvas, getContext(), state);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateFrame() {
        // Only the playing state moves the renderer. When paused or stopped, positions stay put
        // but frames are still drawn.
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
        renderer.setSize(getContext(), w, h, oldw, oldh);
        synchronized (lock) {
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
        // The volatile write stops the render thread from advancing on its next pass. The
        // renderer's own stop runs outside the lock.
        state = 2;
        renderer.stop();
    }

    /**
     * 停止绘制,释放渲染器
     */
    public void stop() {
        state = 3;
        renderer.release();
    }

    /**
     * 更新时间前进
     */
    public void start(long startTime) {
        // state is set before resume, so the next loop pass advances from startTime.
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
        // Times that arrive while paused or stopped are dropped.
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
        if (flag) {
            setZOrderMediaOverlay(true);
        } else {
            setZOrderMediaOverlay(false);
        }
    }

    public void setTransparentBg(boolean flag) {
        if (flag) {
            setZOrderOnTop(true);
        } else {
            setZOrderOnTop(false);
        }
        // With flag true the renderer is told to clear using PorterDuff CLEAR.
        renderer.setClearBackground(flag, PorterDuff.Mode.CLEAR);
    }
}
