package com.lorrenia.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorrenia.common.R;

/**
 * The app's rounded text button in one of its looks ({@link Style}). A click reaches the
 * {@link OnClickListener} only while the button is clickable; an unclickable button shows faded.
 */
public class QuasaToButton extends AppCompatTextView {

    public interface OnClickListener {
        void onClick(View view);
    }

    /** The looks: solid accent, gray, white, and hollow (accent outline). */
    public static final class Style {
        public static final Style INSTANCE = new Style();
        public static final int solid = 0;
        public static final int gray = 1;
        public static final int white = 2;
        public static final int HOLLOW = 3;
        public static final int GRAY = gray;

        private Style() {
        }

        public static int getSolid() {
            return solid;
        }

        public static int getGray() {
            return gray;
        }

        public static int getWhite() {
            return white;
        }
    }

    private int style = Style.solid;
    private boolean clickAble = true;
    private OnClickListener listener;

    public QuasaToButton(Context context) {
        this(context, null);
    }

    public QuasaToButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public QuasaToButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setMinHeight(Math.round(32 * getResources().getDisplayMetrics().density));
        applyStyle();
        super.setOnClickListener(v -> {
            if (clickAble && listener != null) {
                listener.onClick(v);
            }
        });
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        applyStyle();
    }

    public boolean getClickAble() {
        return clickAble;
    }

    public boolean isClickAble() {
        return clickAble;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
        setAlpha(clickAble ? 1f : 0.5f);
    }

    /** Gives the clickable or the non-clickable look, leaving whether clicks go through as it is. */
    public void setClickAbleStyle(boolean clickAble) {
        setAlpha(clickAble ? 1f : 0.5f);
    }

    public OnClickListener getListener() {
        return listener;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    private void applyStyle() {
        int accent = getResources().getColor(R.color.quasato_button_accent);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        if (style == Style.gray) {
            background.setColor(getResources().getColor(R.color.quasato_button_gray));
            setTextColor(getResources().getColor(R.color.quasato_button_gray_text));
        } else if (style == Style.white) {
            background.setColor(Color.WHITE);
            setTextColor(accent);
        } else if (style == Style.HOLLOW) {
            background.setColor(Color.TRANSPARENT);
            background.setStroke(Math.round(getResources().getDisplayMetrics().density), accent);
            setTextColor(accent);
        } else {
            background.setColor(accent);
            setTextColor(Color.WHITE);
        }
        setBackground(background);
    }
}
