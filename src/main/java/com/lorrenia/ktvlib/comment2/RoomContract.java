/*
 * Declares the two sides of the room screen: View2, a PresenterOwner, and Presenter, a
 * PresenterHolder<View2>, so a Presenter implementation is bound to a View2 one. View2 answers
 * queries about the queue and microphone and takes android.os.Message objects. Presenter's methods
 * are named for seat, queue, gift, song and room events, and it exposes an Activity and a
 * MultiTypeAdapter. Both sides declare their own loading pair, seat-change hook and showMessage
 * under different signatures, so an implementation must match the exact one it overrides.
 */
package com.lorrenia.ktvlib.comment2;

import android.app.Activity;
import android.os.Message;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.bean.GiftBroadcast;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.bean.RoomAllNotifyBean;
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse;
import com.lorrenia.quasato.online.bean.TaskEnergyReward;
import com.lorrenia.quasato.online.rank.ObjectQueue;
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeInfo;
import com.lorrenia.quasato.online.smgateway.bean.GiftChallengeItem;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;

import java.util.List;

public interface RoomContract {

    interface View2 extends PresenterOwner {
        GetQueueRes getQueueRes();

        boolean isMicOn();

        void hideLoading();

        ObjectQueue getQueue();

        /**
         * Both onMessage and onRoomMessage take an android.os.Message whose what, arg1, arg2 and
         * obj carry whatever the sender set, so sender and receiver must agree on the codes.
         */
        void onMessage(Message msg);

        void clearSeats();

        void refreshQueue();

        void showSongPreview(SMMediaBean smMediaBean);

        /**
         * Takes a long, while Presenter's onSeatChanged takes no parameters, so the two are
         * separate methods on separate interfaces, not overloads of one.
         */
        void onSeatChanged(long num);

        void showQueue();

        void onRoomMessage(Message message);

        void updateSinger(long num1, long num2, boolean isSinge);

        void onKicked();

        void onUserKicked(long num, String message);

        void exitRoom();

        void hideQueue();

        void showLoading();

        void leaveRoom();

        void showExitDialog();

        /**
         * Differs from Presenter.showMessage, which takes a String and a count; this one takes a
         * flag, an int and the text, in that order.
         */
        void showMessage(boolean isNotice, int num, String message);
    }

    interface Presenter extends PresenterHolder<View2> {
        void onRoomJoined();

        void onSeatLocked();

        void showSinger(Singer singer);

        void onQueueUpdated();

        void onSeatUnlocked();

        void onSongStart();

        /**
         * Eight positional parameters, with the boolean named jsonObject as it stands and the last
         * four beans of unrelated types, so every call must list them in exactly this order.
         */
        void onGiftReceived(int num, UserInfo user, String id
                , boolean jsonObject, GiftBroadcast broad
                , RoomSystemDanmuBean danmu, RoomAllNotifyBean notifyBean, TaskEnergyReward energyReward);

        void onRoomLeft();

        void hideBanner();

        void setRoomTitle(String json);

        void onRoomClosed();

        void onQueueCleared();

        void setMicCount(int count);

        void setAnnouncement(String announcement);

        void playGift(GiftPlayModel model, UserInfo user, UserInfo user2);

        void setLevel(int level);

        void setCoverUrl(String url);

        void showUserGift(UserInfo user, GiftPlayModel model);

        void onBackPressed();

        void showRoomTip(int num);

        /**
         * Overloads the no-argument onRoomClosed; a call with a null literal resolves to this one,
         * the only overload with a parameter.
         */
        void onRoomClosed(String errorCode);

        void setMemberRole(KTVMemberRole adtRole, boolean followStatus);

        void showUser(UserInfo user);

        void setSeatCount(int seatCount);

        void showSingerQueue(Singer singer, List<QueueItem> queueItems);

        void refreshRoom();

        void showRoom(RoomBean room);

        void showMessage(String message, int count);

        void setOnlineCount(int count);

        void showTask(RoomTaskBean room);

        void onMicOn();

        void onQueueRefreshed();

        void onExitRequested();

        void onScoreChanged(long num, int count);

        void updateTaskProgress(RoomTaskProccesorBean task);

        void onSeatUpdated(int num1, long num2, boolean seat);

        void onSeatChanged();

        void setRedEnvelopeConfig(RpEnvelopConfigResponse data);

        void showToast(String errorMessage);

        void playGiftWithFamily(GiftPlayModel gift, FamilyInfoBean family);

        void showRedEnvelope(RedEnvelopeMsgBean bean);

        void showChallengeInfo(Singer singer, GiftChallengeInfo info);

        void showRechargeDialog(RechargeDialogConfig config);

        void showChallengeItem(Singer singer, GiftChallengeItem item);

        void onSeatLoadEnd();

        void onMicOff();

        MultiTypeAdapter getAdapter();

        boolean isSeated();

        Activity getActivity();

        /**
         * A separate pair from View2's showLoading and hideLoading; each side declares its own.
         */
        void hideLoadingState();

        void showLoadingState();
    }

}
