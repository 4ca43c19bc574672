/*
 * Shows a tip bubble beside an anchor view. The constructor inflates the bubble layout, sizes the
 * window to its content and makes it focusable and outside-touchable. The two show methods each
 * pick a horizontal offset and a bubble background from the layout direction, then hand both to
 * the base class's showPopupWithOffset.
 */
package com.lorrenia.quasato.online.view.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.BasePopupWindow;
import com.lorrenia.quasato.onlinelib.R;

public class TipPopupWindow extends BasePopupWindow {

    private TextView tipView;

    public TipPopupWindow(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_rp_tip_popwindow, null);
        tipView = contentView.findViewById(R.id.tv_tip);
        // Tapping anywhere on the bubble, not only on the text, closes the popup.
        contentView.setOnClickListener(this::onTipClicked);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void onTipClicked(View v) {
        dismiss();
    }

    public void showLeftOfAnchor(View anchor) {
        // The settings mirror showRightOfAnchor: here LTR uses 10dp with rp_bg_tips and RTL uses
        // 80dp with rp_bg_live_tips; the other method swaps both pairings.
        int offsetX = DimenUtils.dpToPx(10);
        if (ResourceUtils.isLayoutRtl()) {
            offsetX = DimenUtils.dpToPx(80);
            if (tipView != null) {
                tipView.setBackground(ResourceUtils.getDrawableCompat(R.drawable.rp_bg_live_tips));
            }
        } else {
            if (tipView != null) {
                tipView.setBackground(ResourceUtils.getDrawableCompat(R.drawable.rp_bg_tips));
            }
        }
        LogUtils.warn("RpTipPopupWindow", "width:"+anchor.getMeasuredWidth()+"     "+anchor.getWidth() +"     "+anchor.getHeight());
        // Differs from showRightOfAnchor only in the third argument; in both, the anchor's height
        // is passed as the last offset argument.
        showPopupWithOffset(anchor, 1, 1, offsetX, anchor.getHeight());

    }

    public void showRightOfAnchor(View anchor) {
        int offsetX = DimenUtils.dpToPx(70);
        if (ResourceUtils.isLayoutRtl()) {
            offsetX = DimenUtils.dpToPx(15);
            if (tipView != null) {
                tipView.setBackground(ResourceUtils.getDrawableCompat(R.drawable.rp_bg_tips));
            }
        } else {
            if (tipView != null) {
                tipView.setBackground(ResourceUtils.getDrawableCompat(R.drawable.rp_bg_live_tips));
            }
        }
        showPopupWithOffset(anchor, 1, 2, offsetX, anchor.getHeight());
    }
}
