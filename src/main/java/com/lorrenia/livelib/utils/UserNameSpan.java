/*
 * A clickable user-name span that emits a LiveChatUserClickEvent with its UserInfo when tapped;
 * with a null UserInfo, clicks do nothing.
 */
package com.lorrenia.livelib.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.livelib.event.LiveChatUserClickEvent;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class UserNameSpan extends ClickableSpan {
    private UserInfo userInfo;

    public UserNameSpan(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View widget) {
        if (userInfo != null) {
            CacheManager.getInstance().emit(new LiveChatUserClickEvent(userInfo));
        }

    }

    /**
     * Left empty so the name keeps its look instead of the default link color and underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
