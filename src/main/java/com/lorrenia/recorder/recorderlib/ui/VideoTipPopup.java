/*
 * A popup window that shows tip text inflated from a layout, sized to its content. Tapping the tip
 * or anywhere outside it dismisses the popup. Callers set the text with setTipText and then place
 * the popup beside a view with showAtAnchor.
 */
package com.lorrenia.recorder.recorderlib.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.view.BasePopupWindow;
import com.lorrenia.recorder.recorderlib.R;

public class VideoTipPopup extends BasePopupWindow {
    private TextView tipText;

    public VideoTipPopup(Context context) {
        super();

        View v = LayoutInflater.from(context).inflate(R.layout.recorderlib_popup_video_tip, null);
        tipText = (TextView) v.findViewById(R.id.tv_tip);
        setContentView(v);

        setWidth(ListPopupWindow.WRAP_CONTENT);
        setHeight(ListPopupWindow.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // A fully transparent drawable keeps the layout's own look while still giving the window a
        // background, which PopupWindow uses when handling outside touches.
        setBackgroundDrawable(new ColorDrawable(0x0));

        // Tapping the tip content dismisses the popup.
        v.setOnClickListener(_v -> onTipClicked(_v));
    }

    private void onTipClicked(View v) {
        dismiss();
    }

    public void setTipText(String tip) {
        tipText.setText(tip);
    }

    public void showAtAnchor(View v) {
        // Placement is delegated to BasePopupWindow.showPopupWithOffset. It receives 20dp
        // converted to pixels for the current screen density.
        showPopupWithOffset(v, 2, 0, DimenUtils.dpToPx(20.0F), 0);
    }
}
