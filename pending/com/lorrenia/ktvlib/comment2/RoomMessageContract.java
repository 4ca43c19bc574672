package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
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

/**
 * Contract for the room message stream: commands, syncs, gifts, seats and tasks.
 */
public interface RoomMessageContract {

    /**
     * The view side receives each sync kind through its own method.
     */
    interface View2 extends PresenterOwner {
        /**
         * onCommand and handleCommand both take a RoomMessageCommand and are separate hooks.
         */
        void onCommand(RoomMessageCommand command);

        ObjectQueue getObjectQueue();

        void showUsers(List<UserInfo> users);

        void clearMessages();

        void showGiftSync(IncrSyncRoomGift gift);

        void handleCommand(RoomMessageCommand command);

        void showSeatSync(IncrSyncRoomSeatChange seat);

        void showPropSync(IncrSyncRoomProp prop);

        void showRedEnvelopeMsg(RedEnvelopeMsgBean bean);

        void showPrivilegeMsg(KtvFamilyRoomPrivilegeMsg msg);

        void showUserMsg(UserInfo userMsg);

        /**
         * The flag tells whether the join was made while not logged in.
         */
        void onJoinResult(JoinRoomRes joinRoomRes, boolean isUnlogin);

        void showSeatSong(SeatSongMsg seatSong);

        void showTaskMsg(RoomTaskCommMessageBean task);

        /**
         * Builds a comment bean from text plus a list of mentioned users.
         */
        MessageCommentBean buildComment(String content, List<UserInfo> list);

        void onMessage(Object msg);

        /**
         * Checks message text before it is sent.
         */
        boolean checkMessage(String content, boolean id);

        void onUsersUpdated(List<UserInfo> list);
    }

    /**
     * The presenter side keeps the seat song list and adapter.
     */
    interface Presenter extends PresenterHolder<View2> {
        void onSeatLoadStart();

        MultiTypeAdapter getAdapter();

        void showSeatSong(SeatSongItem song);

        void onStart();

        void addSeatSong(SeatSongItem song);

        /**
         * Removes by object id, while removeSeatSong removes by item.
         */
        void removeSong(String objectId);

        void showTip(int code, String tip);

        void onSeatLoadEnd();

        /**
         * The room id is a String here.
         */
        void setRoomId(String roomId);

        void removeSeatSong(SeatSongItem songId);

        void refresh();

        void setMemberRole(KTVMemberRole role, boolean followStatus);

    }

}
