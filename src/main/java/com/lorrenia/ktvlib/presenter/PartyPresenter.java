package com.lorrenia.ktvlib.presenter;

import android.os.SystemClock;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.comment2.RoomExtraContract;
import com.lorrenia.ktvlib.event.QueueResponseHolder;
import com.lorrenia.ktvlib.fragment.PartyFragment;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.party.KtvPlayerManager;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.RechargeDialogConfig;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the party room page (PartyFragment): reads the room through RoomStateManager, loads
 * its extra (level, task, guardian) through RoomPresenter, as the multi-voice room does, asks the
 * gateway for the queue through KtvRoomManager and hands the singer's audio to the stream.
 */
public class PartyPresenter implements PresenterOwner, UserInfoAdvanceFragment.RoomActionListener, RoomExtraContract.Presenter {
    private static final String TAG = "PartyPresenter";

    private PartyFragment view;
    private final RoomStateManager partyData;
    private KtvPlayerManager playerController;
    private final RoomPresenter roomExtraPresenter;
    /** When the queue was last read (SystemClock.elapsedRealtime), which its singer's current time was at. */
    private long queueReadAt;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PartyPresenter(PartyFragment view, RoomStateManager partyData) {
        this.view = view;
        this.partyData = partyData;
        this.roomExtraPresenter = new RoomPresenter(this, partyData.getRoom() != null ? partyData.getRoom().id : 0L, partyData);
    }

    public void setPlayerController(KtvPlayerManager playerController) {
        this.playerController = playerController;
    }

    @Override
    public void start4() {
        roomExtraPresenter.start4();
        requestSongQueue(0, 0L, true);
    }

    @Override
    public void destroy() {
        roomExtraPresenter.destroy();
        disposables.clear();
        view = null;
    }

    @Override
    public void setPresenter(RoomExtraContract.View2 presenter) {
    }

    @Override
    public void onRoomExtraUpdated(RoomExtraBean extra) {
    }

    /** The room's extra is in the room state once loaded (or failed): the header shows the room. */
    @Override
    public void onRoomReady() {
        if (view != null) {
            view.onRoomInfoLoaded();
        }
    }

    @Override
    public void onRechargeConfig(RechargeDialogConfig config) {
    }

    @Override
    public void showRoomErrorText(String message) {
        if (view != null) {
            view.showToast(message);
        }
    }

    public RoomStateManager getPartyData() {
        return partyData;
    }

    public GetQueueRes getPlayingInfo() {
        return partyData.getQueueResponse();
    }

    /**
     * The time the current singer has sung, as the queue reports it; 0 with no singer.
     */
    public long getPlayedTime() {
        Singer singer = partyData.getSinger();
        return singer != null ? singer.current_time : 0L;
    }

    /** The time the singer on stage has sung by now: as the last queue read gave it, and on since. */
    public long getSingingElapsed() {
        Singer singer = partyData.getSinger();
        return singer != null && singer.isSinging() ? getPlayedTime() + SystemClock.elapsedRealtime() - queueReadAt : getPlayedTime();
    }

    /**
     * The user gifts go to: the current singer, or, when nobody sings, the room's owner (as the
     * multi-voice room's gift goes to its creator when no guest is seated); an empty user (uid 0)
     * only without a room.
     */
    public UserInfo getCurrentUserInfo() {
        Singer singer = partyData.getSinger();
        RoomBean room = partyData.getRoom();
        if (singer == null) {
            return room != null ? UserInfoCache.getInstance().getOrCreateUserInfo(room.creatorId, room.creatorName) : new UserInfo();
        }
        return UserInfoCache.getInstance().getOrCreateUserInfo(singer.uid, singer.userName);
    }

    public long getCreatorId() {
        RoomBean room = partyData.getRoom();
        return room != null ? room.creatorId : 0L;
    }

    @Override
    public long getRoomId() {
        RoomBean room = partyData.getRoom();
        return room != null ? room.id : 0L;
    }

    public void onGiftSent(UserInfo sender, UserInfo receiver, int count, GiftPlayModel giftPlayModel) {
        LogUtils.debug(TAG, "onGiftSent: " + sender.uid + " -> " + receiver.uid + " x" + count);
        if (view != null) {
            view.onGiftSent(sender, receiver, count, giftPlayModel);
        }
    }

    /**
     * The user's own gifts, sent. Their starlight is the server's to count: the gift's message to
     * the room (700203) adds it to the room's stars for each member, the sender too, so it is not
     * added here a second time.
     */
    public void onGiftStarlight(int count, GiftPlayModel giftPlayModel) {
        LogUtils.debug(TAG, "onGiftStarlight: x" + count);
    }

    /**
     * An experience card adds its gift price to the room's experience.
     */
    public void increaseRoomExp(GiftPlayModel giftPlayModel, boolean local) {
        RoomBean room = partyData.getRoom();
        if (room != null && room.exp != null && giftPlayModel != null && giftPlayModel.gift != null) {
            room.exp.total += giftPlayModel.count * giftPlayModel.gift.gold;
            if (view != null) {
                view.onRoomExpIncreased(giftPlayModel.count * giftPlayModel.gift.gold);
            }
        }
    }

    /**
     * Starlight given to a singer can move the queue, so the queue is read again from the gateway.
     */
    public void requestSongQueue(int starlight, long uid, boolean force) {
        disposables.add(KtvRoomManager.INSTANCE.getQueueObservable(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    partyData.setQueueResponse(res);
                    queueReadAt = SystemClock.elapsedRealtime();
                    if (res.singer != null) {
                        CacheManager.getInstance().emit(new QueueResponseHolder(res));
                    }
                    if (view != null) {
                        view.onQueueUpdated(res);
                    }
                }, e -> LogUtils.error(TAG, "requestSongQueue: " + e.getMessage())));
    }

    public void sendAudioFrame(byte[] data, int dataLen, long pts, long duration) {
        if (playerController != null) {
            playerController.sendAudioFrame(data, dataLen, pts, duration);
        }
    }

    public void sendAudioData(byte[] codecConfig) {
        if (playerController != null) {
            playerController.sendAudioConfig(codecConfig);
        }
    }

    /**
     * A stream that fails while the user sings ends the song with the given reason.
     */
    public void onStreamError(boolean fatal, String errorCode, String reason) {
        LogUtils.error(TAG, "onStreamError: " + errorCode);
        if (fatal && view != null && partyData.isSingingMe()) {
            view.endSing(reason);
        }
    }

    @Override
    public void kickUser(String userId) {
        if (view != null) {
            view.kickUser(userId);
        }
    }

    @Override
    public boolean isOwner() {
        return partyData.isFounder();
    }

    @Override
    public boolean isAdmin3() {
        return partyData.isAdmin();
    }

    @Override
    public boolean isRoomAdminOnly() {
        return partyData.isAdmin() && !partyData.isFounder() && !partyData.isCoFounder();
    }

    @Override
    public boolean isAtForbidden() {
        return view != null && view.isAtForbidden();
    }

    @Override
    public long getMemberCount() {
        return view != null ? view.getMemberCount() : 0L;
    }

    @Override
    public int getSeatMode() {
        return view != null ? view.getSeatMode() : 0;
    }
}
