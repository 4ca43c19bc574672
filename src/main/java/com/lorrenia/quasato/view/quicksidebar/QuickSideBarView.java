package com.lorrenia.quasato.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A column of index letters, one row each, from top to bottom. A letter with an icon in the icon
 * map shows the icon instead. Touching or sliding over the column reports the letter under the
 * finger to the listener, which is told to show the tip while the finger is down.
 */
public class QuickSideBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private Map<String, Integer> letterIcons = new HashMap<>();
    private QuickSideBarTouchListener listener;
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<String>() : letters;
        choose = -1;
        invalidate();
    }

    public void setLetterIcons(Map<String, Integer> letterIcons) {
        this.letterIcons = letterIcons == null ? new HashMap<String, Integer>() : letterIcons;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(QuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            float centerY = itemHeight * i + itemHeight / 2;
            Integer icon = letterIcons.get(letter);
            Drawable drawable = icon == null ? null : ContextCompat.getDrawable(getContext(), icon);
            if (drawable != null) {
                int half = (int) Math.min(itemHeight, getWidth()) / 2;
                drawable.setBounds(getWidth() / 2 - half, (int) centerY - half, getWidth() / 2 + half, (int) centerY + half);
                drawable.draw(canvas);
            } else {
                paint.setFakeBoldText(i == choose);
                canvas.drawText(letter, getWidth() / 2f, centerY - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / itemHeight());
                if (index >= 0 && index < letters.size() && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetter(letters.get(index), index, (index + 0.5f) / letters.size());
                    }
                    invalidate();
                }
                if (listener != null) {
                    listener.setTipsVisible(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.setTipsVisible(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
