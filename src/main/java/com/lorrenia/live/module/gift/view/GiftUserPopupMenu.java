/*
 * Wraps a focusable PopupWindow of 140 by 40 dp that holds a GiftSelectUserView, drops it below an
 * anchor view and closes it on an outside touch. showAt must come before updateUserInfo, because
 * binding only happens while the window is showing.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;

public class GiftUserPopupMenu {

    private GiftSelectUserView menuContent;
    private PopupWindow popupWindow;
    public GiftUserPopupMenu(Context context) {
        menuContent = new GiftSelectUserView(context);
        popupWindow = new PopupWindow(menuContent, DimenUtils.dpToPx(140.0f), DimenUtils.dpToPx(40.0f), true);
        // A background drawable is set so that outside touches can dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAt(View anchor) {
        if(ResourceUtils.isLayoutRtl()) {
            // Right-to-left layouts shift the popup by the screen width minus 280 dp; both
            // branches place it 5 dp below the anchor.
            popupWindow.showAsDropDown(anchor, ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(280.0f), DimenUtils.dpToPx(5.0f));
        } else {
            // Shifting left by 70 dp, half the popup's 140 dp width, centres the popup on the
            // anchor's left edge.
            popupWindow.showAsDropDown(anchor, -DimenUtils.dpToPx(70.0f), DimenUtils.dpToPx(5.0f));
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void updateUserInfo(boolean isAll, String userName, String avatar) {
        // Does nothing unless the popup is currently showing.
        if(popupWindow.isShowing()) {
            menuContent.bindUser(isAll, userName, avatar);
        }
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        // The listener covers the whole menu content, so a tap anywhere in it counts.
        menuContent.setOnClickListener(listener);
    }
}
