/*
 * A countdown view that draws a rotating ring bitmap with a large bold number at its center.
 * startCountDown sets the starting number and starts a CountDownTimer that ticks every 50 ms. Each
 * tick records the remaining time, lowers the number when a whole second has passed, advances the
 * ring's rotation and redraws. Drawing happens only in the RUNNING state, which the first tick
 * sets, so the view is blank before that tick and after the finish. cancelCountDown returns the
 * last remaining time, and restartCountDown passes it back into startCountDown.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;

public class RecordCountDownBoard extends View {

    public enum State {
        START, RUNNING, FINISH,;
    }

    /**
     * START until the first tick, RUNNING while ticking, and FINISH once the timer completes. Only
     * RUNNING draws anything.
     */
    private State state = State.START;

    private Paint paint;
    private int textColor;
    private int textSize;
    private float width;
    private float height;
    /**
     * The number drawn in the center. It starts at whole seconds plus one and only ever decreases.
     */
    private int count = 0;
    /**
     * The last millisUntilFinished seen by onTick, which cancelCountDown returns.
     */
    private long remainingMillis = 0;
    private float rotation;
    private CountDownTask timer;
    private Context context;

    private OnCountDownFinishListener finishListener;

    public RecordCountDownBoard(Context context) {
        this(context, null);
    }

    public RecordCountDownBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordCountDownBoard(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.context = context;
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // 100dp converted to pixels, so the digit has the same physical size on any screen
        // density.
        textSize = ResourceUtils.dpToPx(100);
        textColor = 0xFFFFFFFF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = this.getWidth();
        height = this.getHeight();
        switch (state) {
            case RUNNING:
                drawRotatingRing(canvas);
                drawCountText(canvas);
                break;
        }
    }

    private void drawRotatingRing(Canvas canvas) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.recorderlib_countdown_circle);
        Matrix matrix = new Matrix();
        // preTranslate applies the centering shift first, then the rotation turns the bitmap about
        // the view's center.
        matrix.setRotate(rotation, this.getWidth() / 2, this.getHeight() / 2);
        matrix.preTranslate(width / 2 - bitmap.getWidth() / 2, height / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void drawCountText(Canvas canvas) {
        String text = String.valueOf(count);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Align.CENTER);
        FontMetrics fontMetrics = paint.getFontMetrics();
        float ascent = fontMetrics.top;
        float descent = fontMetrics.bottom;
        // Centers the text vertically by placing the baseline at the middle minus half of (top +
        // bottom). For example, height 400, top -100 and bottom 20 give 200 + 50 - 10 = 240.
        int baseLine = (int) ((height / 2) - ascent / 2 - descent / 2);
        canvas.drawText(text, width / 2, baseLine, paint);
    }

    class CountDownTask extends CountDownTimer {
        public CountDownTask(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            // The state changes after the listener runs. The invalidate that follows redraws in
            // FINISH, which clears the ring and number.
            state = State.FINISH;
            invalidate();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            // Maps the time left to a whole second: 3999 ms gives 4 and 2999 gives 3. count drops
            // by at most one per tick and only when step falls below it. For example, with count
            // 4, a tick at 2990 ms gives step 3 and count becomes 3, while a later tick at 2500 ms
            // leaves it at 3.
            long step = millisUntilFinished / 1000 + 1;
            if (step < count) {
                count--;
            }
            // Adds a fixed angle on each tick and wraps at 360, so the value stays within [0,
            // 360).
            rotation = (rotation + 7.826087f) % 360;
            state = State.RUNNING;
            invalidate();
        }
    }

    /**
     * 设置倒计时结束监听器
     */
    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * 开始倒计时
     *
     * @param millis 倒计时的长度(毫秒)
     */
    public void startCountDown(long millis) {
        // Zero or negative lengths fall back to 4 seconds.
        if (millis <= 0) {
            millis = 4 * 1000;
        }
        // For example, 4000 ms gives count 5, which onTick lowers as soon as step drops below it.
        count = (int) (millis / 1000) + 1;
        rotation = 0;
        // Cancels any running timer so that two timers never update the same fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTask(millis, 50);
        timer.start();
    }

    /**
     * 取消倒计时
     *
     * @return 返回当前的剩余时间(毫秒)
     */
    public long cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
        // Returns the time left at the last tick, not the exact moment of the cancel. If no tick
        // has run, this is 0 or the value left from an earlier run.
        return remainingMillis;
    }

    /**
     * 重新开始计时
     */
    public void restartCountDown() {
        // If remainingMillis is 0, startCountDown falls back to its 4 second default. The ring's
        // rotation also restarts at 0.
        startCountDown(remainingMillis);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
