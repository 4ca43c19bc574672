/*
 * Connects the shared gift panel to a KTV party room. It configures the selector and builds a
 * GiftPlayModel for each send. It plays the animations through a GiftPlayManager and reports the
 * gifts to the room's PartyPresenter, which also supplies the recipient ids. Room data come from
 * the PartyPresenter and RoomStateManager injected by setDependencies, while challenge state is
 * read from the KtvRoomManager singleton. setDependencies must run before onReset, onSend,
 * onGiftSelected, sendLuckyBox or getSingingId, because these use the injected objects without
 * null checks. Send results go to the event log, tagged with the source set by setSource.
 */
package com.lorrenia.ktvlib.party;

import android.app.Activity;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.log.AppLogger;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.callback.GiftUserProvider;
import com.lorrenia.live.module.gift.resource.GiftPlayManager;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.quasato.general.gift.BaseGiftSender;
import com.lorrenia.quasato.online.fragment.dialog.RedPacketFragment;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KtvGiftPresenter extends BaseGiftSender implements GiftUserProvider {

    /**
     * Room presenter that supplies the recipient (the current user info), the creator id and the
     * room id, and that receives the gift, starlight, queue and room-exp notifications. It is null
     * before setDependencies and after release, and the null-checked getters then return 0, an
     * empty string or an empty model.
     */
    private PartyPresenter roomInfoProvider;
    /**
     * Room state that provides the room record, singers, red-packet config, singing id and log
     * extras. It is set only through setDependencies and never cleared here.
     */
    private RoomStateManager ktvRoomManager;
    /**
     * Source label passed to the party_room send event in onGiftSendResult; it stays empty until
     * setSource is called.
     */
    private String source = "";
    /**
     * Receives the users forwarded from onUserChanged; while it is null, those changes are
     * dropped.
     */
    private OnUserSelectedListener listener5;

    /**
     * A non-zero value replaces the room's singing id in getSingingId; 0 means there is no
     * override.
     */
    private long overrideUid = 0L;


    public interface OnUserSelectedListener {
        void onUserSelected(BaseUserModel user);
    }

    public KtvGiftPresenter(Activity activity, GiftRealtimePlayView realtimePlayView, GiftBigPlayView bigPlayView, GiftSendListener giftSendListener) {
        super(activity, giftSendListener);
        this.listener5 = null;
        // The realtime and big-animation views are fixed here, and fillBatchInfo and sendLuckyBox
        // later play through this manager.
        giftPlayer = new GiftPlayManager()
                .setRealtimePlayView(realtimePlayView)
                .setBigPlayView(bigPlayView);
        giftPlayer.setGiftClickListener(this);
    }


    @Override
    public void bindSelectorView(GiftSelectorView selector) {
        super.bindSelectorView(selector);
        selector.setSource("KTV");
        selector.setUserDataCardVisible(true);
        selector.setDownArrowVisible(false);
        selector.showUserCard(true);
        selector.setIGiftViewSendToUser(this);
        // The filter calls resetSpreadGift on every check, so it follows the challenge state at
        // the time each gift is checked rather than the state at bind time.
        selector.setGiftFilter(smGiftCategoryModel -> KtvGiftPresenter.this.resetSpreadGift(smGiftCategoryModel));

        // The status is set once at bind time: 1 while the room is in a challenge, 0 otherwise. A
        // later change of challenge state needs another bind before the selector sees it.
        if (KtvRoomManager.INSTANCE.getRoomState().isChallenging()) {
            selector.setStatus(1);
        } else {
            selector.setStatus(0);
        }
    }


    /**
     * Returns true only for reduce-score gifts outside a challenge; during a challenge every gift
     * yields false.
     */
    private static boolean resetSpreadGift(GiftInfoModel giftInfoModel) {

        if (KtvRoomManager.INSTANCE.getRoomState().isChallenging()) {
            return false;
        } else {
            return giftInfoModel.isReduceScoreGift();
        }
    }

    @Override
    public void release() {
        super.release();
        roomInfoProvider = null;
    }

    @Override
    public void onReset() {
        // report the batched gifts before the base class resets them
        if (pendingGifts != null && pendingGifts.size() > 0) {
            // Only the first entry's gift and count are used. For example, 3 pending entries with
            // count 2 give totalPrice 6, and requestSongQueue then receives 6 times that gift's
            // starlight.
            GiftPlayModel giftPlayModel = pendingGifts.get(0);
            int totalPrice = pendingGifts.size() * giftPlayModel.count;
            UserInfo currentUserInfo = roomInfoProvider.getCurrentUserInfo();
            UserModel currentUser = UserManager.instance.getCurrentUser();
            // With no logged-in user nothing is reported, but super.onReset still runs afterwards.
            if (currentUser != null) {
                UserInfo sender = UserInfo.parseFromUserModel(currentUser);
                roomInfoProvider.onGiftSent(sender, currentUserInfo, totalPrice, giftPlayModel);
                roomInfoProvider.onGiftStarlight(totalPrice, giftPlayModel);
                roomInfoProvider.requestSongQueue(totalPrice * giftPlayModel.gift.starlight, currentUserInfo.uid, false);
            }
        }
        super.onReset();
    }

    @Override
    public void onSend(GiftInfoModel gift) {
        super.onSend(gift);
        // Singers are gathered before the room check. The red-packet dialog opens only when the
        // room record exists, and it receives the room id as a string.
        ArrayList singers = KtvRoomHelper.getSingerUsers(ktvRoomManager);

        if (ktvRoomManager.getRoom() != null) {
            RedPacketFragment.Companion.show(activity,
                    ktvRoomManager.getRpEnvelopConfig(),
                    ktvRoomManager.isSingerChorus(),
                    singers,
                    "" + ktvRoomManager.getRoom().id,
                    2);
        }
    }

    @Override
    public void onGiftSelected(GiftInfoModel gift) {
        super.onGiftSelected(gift);
        // Each selection is reported as one unit (count 1) sent by the logged-in user.
        GiftPlayModel giftPlayModel = new GiftPlayModel();
        giftPlayModel.gift = gift;
        giftPlayModel.count = 1;
        giftPlayModel.fromUser = UserManager.instance.getCurrentUser();
        // Fields are filled from the provider getters; for example, the singing id comes from
        // getSingingId, which honours overrideUid.
        giftPlayModel.toUserId = getToUserId();
        giftPlayModel.workId = getWorkId();
        giftPlayModel.toSubUserId = getToSubUserId();
        giftPlayModel.singingId = getSingingId();
        UserInfo currentUserInfo = roomInfoProvider.getCurrentUserInfo();
        UserModel currentUser = UserManager.instance.getCurrentUser();
        if (currentUser != null) {
            // Room experience cards are addressed to the room itself: toUserId becomes the creator
            // id from getKtvRoomId, and the sub-user id is cleared.
            if (gift.isKtvRoomExpCard()) {
                giftPlayModel.toUserId = getKtvRoomId();
                giftPlayModel.toSubUserId = 0;
            }
            UserInfo sender = UserInfo.parseFromUserModel(currentUser);
            roomInfoProvider.onGiftSent(sender, currentUserInfo, 1, giftPlayModel);
            // For experience cards the dialog is hidden, the animation plays at once and the room
            // experience is raised; other gifts only get the onGiftSent report here.
            if (gift.isKtvRoomExpCard()) {
                hideGiftDialog();
                fillBatchInfo(giftPlayModel);
                roomInfoProvider.increaseRoomExp(giftPlayModel, true);
            }
        }
    }

    /**
     * Plays the given model as a realtime gift animation; experience cards and lucky boxes both go
     * through here.
     */
    public void fillBatchInfo(GiftPlayModel giftPlayModel) {
        giftPlayer.playRealtimeGift(giftPlayModel);
    }

    @Override
    public long getToUserId() {
        // The recipient is the room's current user info, not a user picked in the panel.
        if (roomInfoProvider != null) {
            return roomInfoProvider.getCurrentUserInfo().uid;
        }
        return 0L;
    }

    @Override
    public long getKtvRoomId() {
        // Returns the same creator id as getToSubUserId; onGiftSelected uses it as the recipient
        // of room experience cards.
        if (roomInfoProvider != null) {
            return roomInfoProvider.getCreatorId();
        }
        return 0L;
    }


    @Override
    public String getWorkId() {
        if (roomInfoProvider != null) {
            return String.valueOf(roomInfoProvider.getRoomId());
        }
        return "";
    }

    @Override
    public BaseUserModel getToUser() {
        // Without a provider this returns an empty BaseUserModel; with one, it returns the model
        // parsed from the current user info.
        BaseUserModel userModel = new BaseUserModel();
        if (roomInfoProvider != null) {
            UserInfo currentUserInfo = roomInfoProvider.getCurrentUserInfo();
            userModel.userID = "" + getToUserId();
            userModel = UserInfo.parseFromUserInfo(currentUserInfo);

        }
        return userModel;
    }

    @Override
    public long getToSubUserId() {
        if (roomInfoProvider != null) {
            return roomInfoProvider.getCreatorId();
        }
        return 0L;
    }

    @Override
    public String getRoomType() {

        // Example: an active chorus singer gives ktv_collab and an active solo singer gives
        // ktv_solo. No provider, no party data, no singer or an inactive singer gives ktv.
        if (roomInfoProvider != null) {
            RoomStateManager roomStateManager = roomInfoProvider.getPartyData();
            if (roomStateManager != null
                    && roomStateManager.getSinger() != null
                    && Singer.isSingerActive(roomStateManager.getSinger())) {
                if (roomStateManager.getSinger().isChorus()) {
                    return "ktv_collab";
                } else {
                    return "ktv_solo";
                }
            }
        }
        return "ktv";
    }

    @Override
    public long getSingingId() {
        // Example: after setOverrideUid(42) this returns 42; after setOverrideUid(0) it returns
        // the room's singing id again.
        return overrideUid == 0L ? ktvRoomManager.getSingingId() : overrideUid;
    }

    @Override
    public void onGiftSendResult(int giftId, int giftNum, int result, String msg) {
        // Any exception thrown while building or logging the event is caught and only logged
        // verbosely, so none reaches the caller.
        try {

            if (roomInfoProvider != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("result", result);
                data.put("reason", msg);
                data.put("gift_id", giftId);
                data.put("gift_count", giftNum);
                data.put("touid", roomInfoProvider.getCurrentUserInfo().uid);
                data.put("userid", UserManager.instance.getCurrentUserId());
                data.put("balance", GiftBackpackCache.instance.getDiamondCount());
                data.put("to_sub_uid", roomInfoProvider.getCreatorId());
                data.put("work_type", 2);
                // When room log extras are present, they add their own keys to the same map before
                // it is logged.
                if (ktvRoomManager.getLogExtras() != null && ktvRoomManager.getLogExtras().logRecord != null) {
                    ktvRoomManager.getLogExtras().logRecord.putInto(data);
                }

                EventLogger.getInstance().logEvent("party_room",
                        "send",
                        "gift",
                        source,
                        data);
                AppLogger.log("gift", data.toString());
            }
        } catch (Exception e) {
            LogUtils.verbose("", e.getLocalizedMessage());
        }
    }


    public void setDependencies(PartyPresenter roomInfoProvider, RoomStateManager ktvRoomManager) {
        this.roomInfoProvider = roomInfoProvider;
        this.ktvRoomManager = ktvRoomManager;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public int getRechargeSource() {
        return 2;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 2;
    }

    @Override
    public BaseUserModel getCurrentUser() {
        // Returns null when no provider is bound or when the provider has no current user info.
        if (roomInfoProvider != null && roomInfoProvider.getCurrentUserInfo() != null) {
            return UserInfo.parseFromUserInfo(roomInfoProvider.getCurrentUserInfo());
        } else {
            return null;
        }
    }

    @Override
    public List<BaseUserModel> getUsers() {
        // No user list is offered, so callers get null rather than an empty list.
        return null;
    }

    @Override
    public void onUserChanged(BaseUserModel userModel) {
        // Only non-null users are forwarded, and only while a listener is set.
        if (listener5 != null && userModel != null) {
            listener5.onUserSelected(userModel);
        }
    }

    public void setUserSelectedListener(OnUserSelectedListener listener) {
        this.listener5 = listener;
    }

    @Override
    public void sendLuckyBox(GiftPlayModel giftPlayModel) {
        // The animation plays before the reports. Starlight uses the box count, so count 5 with
        // starlight 10 requests 50 for the queue, while onGiftSent is always given 1.
        fillBatchInfo(giftPlayModel);
        UserInfo currentUserInfo = roomInfoProvider.getCurrentUserInfo();
        UserModel currentUser = UserManager.instance.getCurrentUser();
        if (currentUser != null) {
            int totalPrice = giftPlayModel.count;
            roomInfoProvider.onGiftStarlight(totalPrice, giftPlayModel);
            roomInfoProvider.requestSongQueue(totalPrice * giftPlayModel.gift.starlight, currentUserInfo.uid, false);
            UserInfo sender = UserInfo.parseFromUserModel(currentUser);
            roomInfoProvider.onGiftSent(sender, currentUserInfo, 1, giftPlayModel);
        }
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    @Override
    public boolean canSend(GiftInfoModel giftItem) {
        // Gifts other than experience cards are always sendable. An experience card needs a room
        // whose level is above 0. A level of 0 or below shows a toast, and a missing room or room
        // manager returns false without a toast.
        if (giftItem == null) {
            return false;
        } else if (!giftItem.isKtvRoomExpCard()) {
            return true;
        } else if (ktvRoomManager != null && ktvRoomManager.getRoom() != null) {
            if (ktvRoomManager.getRoom().level > 0) {
                return true;
            }
            ToastUtils.showToast(R.string.could_not_use_exp_card_level_error);
        }
        return false;
    }

    @Override
    public boolean hasSingingId() {
        // A singing id counts as available only while the singleton reports a challenge;
        // ktvRoomManager is not consulted.
        return KtvRoomManager.INSTANCE.getRoomState().isChallenging();
    }

    /**
     * Pass 0 to clear the override so getSingingId falls back to the room value.
     */
    public void setOverrideUid(long overrideUid) {
        this.overrideUid = overrideUid;
    }

}
