/*
 * Single-line text view that scrolls its text sideways with a linear Scroller. The first run waits
 * firstDelay ms and starts from the beginning; after that, computeScroll restarts the scroll
 * whenever the Scroller finishes. In mode 100 each later run starts with the text just past the
 * view's right edge and scrolls to its end, looping. In mode 101 the text moves only by the part
 * the screen width and gap leave unseen, and then stops until scheduleScroll or reset is called.
 * canScroll blocks a new run while one is in progress.
 */
package com.lorrenia.quasato.online.view.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.onlinelib.R;

public class MarqueeTextView extends TextView {

    /**
     * Used only by mode 101, as extra distance past the text's end.
     */
    public int gapWidth = DimenUtils.dpToPx(70);
    // 动画总时长
    private int scrollInterval;
    // 开始滚动的第一次延时
    private int firstDelay;
    // 滚动模式,循环(100)与停留(101)
    private int scrollMode;
    // 当前偏移
    private int offset = 0;
    // 是否可以滚
    private boolean canScroll = true;
    // 是否是第一次滚动
    private boolean firstRound = true;
    private Scroller scroller;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MarqueeTextView);
        // Defaults: 4000 ms base duration, mode 100 (loop), 1000 ms first delay.
        scrollInterval = typedArray.getInt(R.styleable.MarqueeTextView_scroll_interval, 4000);
        scrollMode = typedArray.getInt(R.styleable.MarqueeTextView_scroll_mode, 100);
        firstDelay = typedArray.getInt(R.styleable.MarqueeTextView_scroll_first_delay, 1000);
        typedArray.recycle();
        setSingleLine();
        if (!ResourceUtils.isLayoutRtl())
            setTextDirection(TEXT_DIRECTION_LTR);
        else
            setTextDirection(TEXT_DIRECTION_RTL);
        // 滚动动画不能有省略号
        setEllipsize(null);
    }

    /**
     * Jumps the scroller back to 0 with a zero-length scroll, then starts over as a first round.
     */
    public void reset() {
        if (scroller != null)
            scroller.startScroll(0, 0, 0, 0, 0);
        offset = 0;
        canScroll = true;
        firstRound = true;
        scheduleScroll();
    }

    public void scheduleScroll() {
        if (!canScroll)
            return;
        setHorizontallyScrolling(true);
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        //offset是当前偏移
        int textWidth = getTextWidth();
        // Duration is scaled by the share of the text still to travel. For example, 800 px of text
        // at offset 0 with a 4000 ms interval gives 800 px over 4000 ms.
        int dis = textWidth - offset;
        if (scrollMode == 101) {
            // Example: 1500 px of text with a 210 px gap on a 1080 px screen leaves 630 px unseen,
            // which takes 4000 * 630 / 1500 = 1680 ms. If nothing is unseen, the distance is 0.
            int hasntshown = dis + gapWidth - ScreenUtils.getScreenWidth();
            if (hasntshown > 0)
                dis = dis + gapWidth - ScreenUtils.getScreenWidth();
            else
                dis = 0;
        }
        //时间是滚动目标位置的比例
        double time = scrollInterval
                * dis * 1.0
                / textWidth;
        int duration = Double.valueOf(time).intValue();
        // The first round is posted on the main looper after firstDelay. Later rounds start at
        // once from offset.
        if (firstRound) {
            int distance = dis;
            new Handler(Looper.getMainLooper()).postDelayed(() -> doScroll(distance, duration), firstDelay);
        } else {
            scroller.startScroll(offset, 0, dis, 0, duration);
            invalidate();
            canScroll = false;
        }
    }

    private void doScroll(int dis, int duration) {
        boolean isRtl = ResourceUtils.isLayoutRtl();

        // In right-to-left layouts the scroll starts from the current scroll position and moves
        // the opposite way.
        float sX = isRtl ? getScrollX() : 0;
        dis = isRtl ? -dis : dis;
        scroller.startScroll((int) sX, 0, dis, 0, duration);
        invalidate();
        canScroll = false;
    }

    /**
     * Has no effect before the first scheduleScroll has created the scroller.
     */
    public void allowScroll() {
        if (scroller == null) {
            return;
        }
        canScroll = true;
    }

    private int getTextWidth() {
        CharSequence text = getText();
        if (text == null) {
            return 0;
        }
        return (int) StaticLayout.getDesiredWidth(text, getPaint());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null)
            return;
        // Mode 100 restarts with offset at minus the view width, so the next distance is textWidth
        // + width. For example, a 600 px view with 800 px of text scrolls 1400 px over 7000 ms.
        if (scroller.isFinished() && !canScroll) {
            if (scrollMode == 101) {
                allowScroll();
                return;
            }
            canScroll = true;
            offset = -1 * getWidth();
            firstRound = false;
            scheduleScroll();
        }
    }

    /**
     * Base duration for scrolling the full text width; shorter distances get a proportional share
     * of it.
     */
    public int getRndDuration() {
        return scrollInterval;
    }

    public void setRndDuration(int scrollInterval) {
        this.scrollInterval = scrollInterval;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.firstDelay = scrollFirstDelay;
    }

    public int getScrollFirstDelay() {
        return firstDelay;
    }


}
