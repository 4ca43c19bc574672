package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment.HasUserSeatAdapter;
import com.lorrenia.ktvlib.comment.MultiVoiceSeatAdapter;
import com.lorrenia.ktvlib.comment.NoUserSeatAdapter;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.view.announce.MultiVideoOperateDialog;
import com.lorrenia.quasato.ktv.bean.SeatInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.quavarex.lego.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seat area of a multi-voice room, which MultiVoiceFragment adds and asks to give up the
 * user's seat when the room is left or minimized: the room's eight guest seats (101-104, 201-204)
 * as the gateway lists them, asked for on joining and again on each seat notice, and kept in the
 * room state. A tap on the user's own seat offers to leave it; a plain member's tap on a free seat
 * takes it (or moves the user there from their seat); any other tap, and the host seat's and the
 * invitations that the room's header sends, go through the seat menu (MultiVideoOperateDialog),
 * whose own rules choose what it offers.
 */
public class MultiVoiceSeatFragment extends KtvRoomFragment implements IChatFragmentInterface {

    private final ArrayList<SeatInfo> seats = SeatInfoListFactory.INSTANCE.newSeatInfoList();
    private final HashMap<Long, ViewGroup> userViewMap = new HashMap<>();
    private final d adapter = new d();

    public static MultiVoiceSeatFragment getInstance() {
        return new MultiVoiceSeatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView seatList = (RecyclerView) inflater.inflate(R.layout.fragment_multi_voice_seat, container, false);
        seatList.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        seatList.addItemDecoration(new SeatItemDecoration());
        adapter.f(new HasUserSeatAdapter(this, userViewMap));
        adapter.f(new NoUserSeatAdapter(this, userViewMap));
        adapter.f(new MultiVoiceSeatAdapter(this, userViewMap));
        adapter.c(false);
        seatList.setAdapter(adapter);
        return seatList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (KtvRoomManager.INSTANCE.isJoined()) {
            KtvRoomManager.INSTANCE.requestSeatInfo();
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (!isViewReady() || msg == null) {
            return;
        }
        switch (msg.what) {
            case 700010:
            case 700011:
            case 720101:
                KtvRoomManager.INSTANCE.requestSeatInfo();
                break;
            case 720001:
                if (msg.obj instanceof GetSeatRes) {
                    showSeats(((GetSeatRes) msg.obj).seatItems);
                }
                break;
            case 720201: // the owner's or an admin's tap on the free host seat
                takeSeat(SeatItem.SEAT_ID_HOST);
                break;
            case 700404: // their tap on the host seat that someone holds
                if (msg.obj instanceof SeatInfo) {
                    showSeatMenu((SeatInfo) msg.obj, false);
                }
                break;
            case 700408: // the user card's button that takes a seated user off
                if (msg.obj instanceof UserInfo) {
                    takeOff(((UserInfo) msg.obj).uid);
                }
                break;
            case 700409: // the user picked in the seat invitation, with the seat
                if (msg.obj instanceof SeatItem) {
                    KtvRoomManager.INSTANCE.pullSeat(((SeatItem) msg.obj).seatId, ((SeatItem) msg.obj).userId);
                }
                break;
            default:
                break;
        }
    }

    /** The seats as the gateway lists them: an occupied seat shows its user, a closed one its lock. */
    private void showSeats(List<SeatItem> items) {
        getRoomManager().setSeatItems(items);
        seats.clear();
        List<Object> models = new ArrayList<>();
        for (SeatItem item : items) {
            if (SeatItem.id2Index(item.seatId) < 1) {
                continue;
            }
            SeatInfo info = new SeatInfo();
            info.updateSeatItem(item);
            info.setUserInfo(item.userId > 0 ? UserInfoCache.getInstance().getOrCreateUserInfo(item.userId, item.userName) : null);
            seats.add(info);
            if (info.isSpeakState()) {
                models.add(info);
            } else if (info.isLockState()) {
                MultiVoiceSeatAdapter.SeatModel model = new MultiVoiceSeatAdapter.SeatModel();
                model.setSeatInfo(info);
                models.add(model);
            } else {
                NoUserSeatAdapter.SeatModel model = new NoUserSeatAdapter.SeatModel();
                model.setSeatInfo(info);
                models.add(model);
            }
        }
        adapter.c(models);
        sendMessageWithObject(700403, seats);
    }

    @Override
    public void onSeatClick(int position, View seatView) {
        if (position < 0 || position >= seats.size() || KtvRoomHelper.INSTANCE.checkLogin(getContext())) {
            return;
        }
        SeatInfo info = seats.get(position);
        SeatItem mine = getRoomManager().getMySeatItem();
        boolean own = mine != null && mine.seatId == info.getSeatItem().seatId;
        if (info.getUserInfo() == null && !getRoomManager().isOwnerOrAdmin()) {
            if (!info.isLockState()) {
                takeSeat(info.getSeatItem().seatId);
            }
        } else {
            showSeatMenu(info, own);
        }
    }

    /** The seat menu: one's own seat's, or the one that the dialog's rules choose for the seat. */
    private void showSeatMenu(SeatInfo info, boolean own) {
        if (getActivity() == null) {
            return;
        }
        MultiVideoOperateDialog dialog = new MultiVideoOperateDialog(getActivity(), type -> onSeatOperate(type, info));
        dialog.show();
        if (own) {
            dialog.onSeatUpdated(info);
        } else {
            dialog.onSeatClicked(info);
        }
    }

    private void onSeatOperate(int type, SeatInfo info) {
        SeatItem seat = info.getSeatItem();
        if (type == MultiVideoOperateDialog.TAKE) {
            takeSeat(seat.seatId);
        } else if (type == MultiVideoOperateDialog.LEAVE) {
            takeOff(seat.userId);
        } else if (type == MultiVideoOperateDialog.VIP_GIFT) {
            sendMessageWithObject(700301, info.getUserInfo());
        } else if (type == MultiVideoOperateDialog.MUTE) {
            KtvRoomManager.INSTANCE.modifySeat(seat.seatId, seat.seatStatus == SeatItem.SEATSTATE.MUTE ? SeatItem.SEATSTATE.NORMAL : SeatItem.SEATSTATE.MUTE);
        } else if (type == MultiVideoOperateDialog.CLOSE) {
            KtvRoomManager.INSTANCE.modifySeat(seat.seatId, seat.seatStatus == SeatItem.SEATSTATE.BAN ? SeatItem.SEATSTATE.NORMAL : SeatItem.SEATSTATE.BAN);
        } else if (type == MultiVideoOperateDialog.INVITE) {
            sendMessageWithObject(700406, new SeatItem(seat.seatId, 0));
        }
    }

    /** Takes the user off their seat: one's own is left, another's user is pulled off to no seat. */
    private void takeOff(long uid) {
        SeatItem mine = getRoomManager().getMySeatItem();
        if (mine != null && mine.userId == uid) {
            leaveSeats(null);
        } else {
            KtvRoomManager.INSTANCE.pullSeat(SeatItem.INVALID_ID, uid);
        }
    }

    /** Takes the free seat, or moves there from the seat the user holds. */
    private void takeSeat(int seatId) {
        SeatItem mine = getRoomManager().getMySeatItem();
        if (mine == null) {
            KtvRoomManager.INSTANCE.joinSeat(seatId, SeatItem.JOINTYPE.JOIN);
        } else {
            KtvRoomManager.INSTANCE.changeSeat(mine.seatId, seatId);
        }
    }

    @Override
    public void onSeatViewsReady(Map<Long, ? extends ViewGroup> userViewMap) {
        sendMessageWithObject(700401, userViewMap);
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
