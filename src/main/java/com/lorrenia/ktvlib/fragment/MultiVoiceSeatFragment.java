package com.lorrenia.ktvlib.fragment;

import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;

/**
 * The seat area of a multi-voice room, which MultiVoiceFragment adds and asks to give up the
 * user's seat when the room is left or minimized.
 */
public class MultiVoiceSeatFragment extends KtvRoomFragment {

    public static MultiVoiceSeatFragment getInstance() {
        return new MultiVoiceSeatFragment();
    }

    /**
     * Quits the seat that the current user holds, if any, then runs the runnable (may be null).
     */
    public void leaveSeats(Runnable runnable) {
        SeatItem seat = getRoomManager().getMySeatItem();
        if (seat != null) {
            KtvRoomManager.INSTANCE.quitSeat(seat.seatId);
        }
        if (runnable != null) {
            runnable.run();
        }
    }
}
