package com.lorrenia.quasato.general.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.lorrenia.livelib.R;

/**
 * A small popup over the headphone button with one switch: hearing oneself in the headphones
 * (ear back). Each toggle is handed to the listener.
 */
public class HeadphonePopupWindow extends PopupWindow {
    private EarBackListener listener;

    public HeadphonePopupWindow(Context context) {
        super(context);
        Switch earBack = new Switch(context);
        earBack.setText(R.string.live_headphone_ear_back);
        earBack.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                listener.onEarBackChanged(checked);
            }
        });
        setContentView(earBack);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setEarBackListener(EarBackListener listener) {
        this.listener = listener;
    }

    /** Shows the popup just above the anchor. */
    public void showAt(View anchor) {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
    }

    public interface EarBackListener {
        void onEarBackChanged(boolean enable);
    }
}
