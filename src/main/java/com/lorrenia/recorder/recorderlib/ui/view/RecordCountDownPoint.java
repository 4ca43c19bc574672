/*
 * A countdown view that draws one filled dot per remaining second in a row along its top edge. The
 * row is mirrored horizontally in right-to-left layouts. startCountDown switches to RUNNING, sets
 * the dot count and spacing, and starts a CountDownTimer that ticks every 50 ms. Each tick removes
 * a dot when a whole second passes. At the finish the view notifies the listener and moves to
 * FINISH, which draws nothing. reset cancels the timer and clears the dots.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.recorder.recorderlib.R;

public class RecordCountDownPoint extends View {

    public enum State {
        START, RUNNING, FINISH;
    }

    private State state = State.START;
    private Paint paint;
    private float width;
    private float height;
    private int count = 0;
    private CountDownTask timer;
    private Context context;
    private int dotColor = ResourceUtils.getColor2(R.color.recorderlib_recoding_count_down_point);
    private int radius;
    private int spacing;
    private boolean mirrored = false;
    private OnCountDownFinishListener finishListener;

    public RecordCountDownPoint(Context context) {
        this(context, null);
    }

    public RecordCountDownPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordCountDownPoint(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.context = context;
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(dotColor);
        paint.setStyle(Paint.Style.FILL);
        radius = ResourceUtils.dpToPx(5);
        // The layout direction is read once, at construction.
        mirrored = ResourceUtils.isLayoutRtl();
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        finishListener = listener;
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = this.getWidth();
        height = this.getHeight();
        if (mirrored) {
            // Flips the canvas about the view's center, so dots laid out from the left appear from
            // the right.
            canvas.scale(-1, 1, getWidth() / 2, getHeight() / 2);
        }
        switch (state) {
            case RUNNING:
                drawDots(canvas);
                break;
        }
        super.onDraw(canvas);
    }

    private void drawDots(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Dot i is centered at x = i * (2 * radius + spacing) + radius and y = radius, so
            // every dot touches the top edge. For example, radius 10 and spacing 20 put the
            // centers at 10, 50 and 90.
            canvas.drawCircle(radius * 2 * i + radius + (spacing) * i, radius, radius, paint);
        }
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
            state = State.FINISH;
            invalidate();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same whole-second mapping as the board view: count drops by at most one per tick,
            // and only once step falls below it.
            long step = millisUntilFinished / 1000 + 1;
            if (step < count) {
                count--;
            }
            invalidate();
        }
    }

    public void startCountDown(long millis) {
        // The state is set here rather than on the first tick, so drawing starts on the next
        // frame.
        state = State.RUNNING;
        if (millis <= 0) {
            // Zero or negative lengths fall back to 5 seconds.
            millis = 5 * 1000;
        }
        // For example, 3000 ms gives 4 dots, and the first tick below 3000 ms reduces them to 3.
        count = (int) (millis / 1000) + 1;
        // Spreads four dots across the current width: the width left after four diameters is split
        // into three gaps. For example, width 200 and radius 10 give (200 - 80) / 3 = 40 using
        // integer division.
        spacing = (getWidth() - radius * 2 * 4) / (4 - 1);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTask(millis, 50);
        timer.start();
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void reset() {
        cancelCountDown();
        // With count at 0, drawDots draws nothing even though the state stays RUNNING.
        count = 0;
        invalidate();
    }
}
