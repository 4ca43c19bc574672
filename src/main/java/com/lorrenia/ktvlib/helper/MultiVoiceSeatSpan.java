/*
 * Bold white clickable span for one user. On click it looks the user up in UserInfoCache and opens
 * the user-info dialog with a mic-request listener. When btn_request_mic is tapped, it sends
 * message 700408 to the room fragment if the user is on a seat and 700407 if not. Any button press
 * then closes the dialog.
 */
package com.lorrenia.ktvlib.helper;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.quasato.general.jump.BaseClickSpan;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

public class MultiVoiceSeatSpan extends BaseClickSpan {
    private KtvRoomFragment fragment;
    private FragmentManager fragmentManager;
    protected UserInfo userInfo;
    private UserInfoAdvanceFragment.RoomActionListener userFragment;

    public MultiVoiceSeatSpan(KtvRoomFragment fragment, UserInfo userInfo) {
        // With a null fragment all three fragment-derived fields stay null, so onClick returns
        // after the cache lookup without opening anything.
        if (fragment != null) {
            this.fragment = fragment;
            this.fragmentManager = fragment.getFragmentManager();
            this.userFragment = fragment.getAdvanceCallback();
        }
        this.userInfo = userInfo;
    }

    @Override
    public void onSpanClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        ds.setColor(Color.WHITE);
    }

    @Override
    public void onClick(View widget) {
        if (userInfo == null) {
            return;
        }
        // Gets the cached user for this uid, or one created with the held nickname.
        UserInfo userInfoForShow = UserInfoCache.getInstance().getOrCreateUserInfo(userInfo.uid, userInfo.nickName);
        if (fragmentManager == null || userFragment == null || userInfoForShow == null) {
            return;
        }
        // "party_room" and "public_chat_multi_voice_seat_opt" are passed to the dialog as they
        // are.
        UserInfoAdvanceFragment.showDialogWithListener(fragmentManager, userFragment, RoomBean.Companion.buildUserBeanByUserInfo(userInfoForShow), "party_room", "public_chat_multi_voice_seat_opt", new UserInfoAdvanceFragment.MicRequestListener() {
            @Override
            public void onClick(UserInfoAdvanceFragment fragment, View v) {
                if (v.getId() == R.id.btn_request_mic) {
                    if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_ON_SEAT) {
                        // The outer reference is needed because the callback's fragment parameter
                        // hides the field of the same name.
                        MultiVoiceSeatSpan.this.fragment.sendMessageWithObject(700408, userInfoForShow);
                    } else if (fragment.seatState == UserInfoAdvanceFragment.SeatState.SEAT_NO_ON_SEAT) {
                        MultiVoiceSeatSpan.this.fragment.sendMessageWithObject(700407, userInfoForShow);
                    }
                }
                // Runs for every click in the dialog, not just the mic button.
                fragment.dismissDialog();
            }
        });
    }
}
