/*
 * Bold clickable span for a user's name. It is white in dark or night mode and #4c4c4c otherwise,
 * and a click opens the user-info dialog for the cached user.
 */
package com.lorrenia.ktvlib.helper;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.quasato.general.jump.BaseClickSpan;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

public class ProfileClickSpan extends BaseClickSpan {
    private FragmentManager fragmentManager;
    private UserInfo userInfo;
    private UserInfoAdvanceFragment.RoomActionListener userFragment;
    private boolean isDark;

    /**
     * Defaults isDark to false, so the color then depends only on the global night-mode flag.
     */
    public ProfileClickSpan(FragmentManager fragmentManager, UserInfoAdvanceFragment.RoomActionListener userFragment, UserInfo userInfo) {
        this(fragmentManager, userFragment, userInfo, false);
    }

    public ProfileClickSpan(FragmentManager fragmentManager, UserInfoAdvanceFragment.RoomActionListener userFragment, UserInfo userInfo, boolean isDark) {
        this.fragmentManager = fragmentManager;
        this.userFragment = userFragment;
        this.userInfo = userInfo;
        this.isDark = isDark;
    }

    @Override
    public void onSpanClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        // The static night-mode flag is read at each draw, so a change takes effect on the next
        // redraw.
        if (isDark || MessageBaseBean.isNightMode) {
            ds.setColor(Color.WHITE);
        } else {
            ds.setColor(Color.parseColor("#4c4c4c"));
        }
    }

    @Override
    public void onClick(View widget) {
        if (userInfo == null) {
            return;
        }
        // Uses the cache entry for the uid, created with the held nickname when absent.
        UserInfo userInfoForShow = UserInfoCache.getInstance().getOrCreateUserInfo(userInfo.uid, userInfo.nickName);
        // A missing fragment manager or listener makes the click do nothing.
        if (fragmentManager == null || userFragment == null || userInfoForShow == null) {
            return;
        }
        // The two strings are passed to the dialog unchanged.
        UserInfoAdvanceFragment.showDialog(fragmentManager, userFragment, RoomBean.Companion.buildUserBeanByUserInfo(userInfoForShow), "party_room", "public_chat");
    }
}
