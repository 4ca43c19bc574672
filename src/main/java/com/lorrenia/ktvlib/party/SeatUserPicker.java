/*
 * Puts the user held in the public user field onto a seat clicked in a SeatLayout, and closes the
 * bottom sheet. A seat is overwritten only if it has no user or its item status is 2. A set user's
 * id and the current user's stage name are then written into the seat item, which is sent through
 * KtvRoomManager. Clicking any view this object is attached to only dismisses the dialog.
 */
package com.lorrenia.ktvlib.party;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.view.SeatLayout;
import com.lorrenia.quasato.ktv.bean.SeatInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.UserManager;

public class SeatUserPicker implements View.OnClickListener, SeatLayout.OnSeatClickListener {

    private BottomSheetDialog dialog;

    /**
     * Null after construction and set from outside. While it is null, a free seat gets a null
     * UserInfo locally and no update is sent.
     */
    public UserInfo user;

    public SeatUserPicker(BottomSheetDialog dialog){
        this.user = null;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onSeatClick(int id,SeatInfo seatInfo) {
        if(seatInfo != null && seatInfo.getSeatItem() != null){
            // Seats held by a user with any other status are left unchanged, but the dialog still
            // closes whenever both the seat and its item exist.
            if(seatInfo.getUserInfo() == null || seatInfo.getSeatItem().seatStatus == 2){
                seatInfo.setUserInfo(user);
                if(user != null){
                    seatInfo.getSeatItem().userId = user.uid;
                    // The name comes from the signed-in user's stage name in UserManager, not from
                    // the user field.
                    seatInfo.getSeatItem().userName = UserManager.instance.getStageName();
                    KtvRoomManager.INSTANCE.updateSeatItem(seatInfo.getSeatItem(), user.uid);
                }
            }
            if(dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
