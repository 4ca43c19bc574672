/*
 * Links the room's message list to the code that feeds it. View extends
 * PresenterHolder<Presenter>, so a View implementation holds its Presenter. Incoming room events
 * arrive through Presenter's on-methods, one per event type, while the messages are exposed both
 * as View's MultiTypeAdapter and as Presenter's ObjectQueue.
 */
package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.bean.MessageCommentBean;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean;
import com.lorrenia.quasato.online.rank.ObjectQueue;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongMsg;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;

import java.util.List;

public interface RoomMessageContract {

    /**
     * The room's message list; it also takes the comment input's send and gift taps.
     */
    interface View extends PresenterHolder<Presenter> {
        MultiTypeAdapter getMessageAdapter();

        /** Opens the comment input with the given text, e.g. an "@name " mention. */
        void onPresenterMessage(String msg);

        void onGiftClick();

        void onSendComment(String comment, boolean isBarrage);

        void onCommentSendSuccess();

        void showToast(String message);

        void onCommentSendFailed(int code, String message);

        /** A message was added to the newest end of the list. */
        void onMessageArrived();

        /** The list was trimmed or rearranged. */
        void onMessagesChanged();

        void onAtMessageReceived();

        void onRoleChanged(KTVMemberRole role, boolean isPromoted);

        void onSeatSongStart(SeatSongItem item);

        void onSeatSongStop(SeatSongItem item);

        void onSeatSongOp(SeatSongItem item);
    }

    /**
     * The view side hands each sync kind to its own method.
     */
    interface Presenter {
        /**
         * Presenter extends no other interface, so start and destroy here are the only lifecycle
         * methods it declares.
         */
        void start();

        void destroy();

        /**
         * The tooFast flag comes from the caller rather than being worked out by the Presenter,
         * and the boolean result is left for the caller to act on.
         */
        boolean sendComment(String comment, boolean tooFast);

        MessageCommentBean buildCommentBean(String message, List<UserInfo> userBeanList);

        /**
         * Takes a plain Object, so checking its runtime type falls to the implementation; typed
         * events go to the other on-methods.
         */
        void onRoomMessage(Object msg);

        /**
         * Exposes the messages as an ObjectQueue; View separately exposes a MultiTypeAdapter.
         */
        ObjectQueue getMessageList();

        void onJoinRoom(JoinRoomRes joinRoomRes, boolean isSilent);

        void onRedEnvelope(RedEnvelopeMsgBean redEnvelopeMsgBean);

        void onEmojiMessage(RoomMessageCommand roomMessageCommand);

        void onHeadphonesTips();

        void onUserKicked(UserInfo userBean);

        /**
         * onUsersEntered and onUsersRemoved each take a whole list, so one call may cover several
         * users; the removal list is named allActiveUsers as it stands.
         */
        void onUsersEntered(List<UserInfo> users);

        void onPropReceived(IncrSyncRoomProp incrSyncRoomProp);

        void onGiftReceived(IncrSyncRoomGift incrSyncRoomGift);

        void onUsersRemoved(List<UserInfo> allActiveUsers);

        void onSeatChange(IncrSyncRoomSeatChange msg);

        void onTaskMessage(RoomTaskCommMessageBean taskCommMessageBean);

        void onSeatSongMsg(SeatSongMsg seatSongMsg);

        void onTurntableStatus(RoomMessageCommand msg);

        void onFamilyPrivilege(KtvFamilyRoomPrivilegeMsg msg);
    }

}
