/*
 * Adapts the shared gift-sending base class to a single recording on the play-detail screen. The
 * overridden getters derive recipient, work id and contest promotion id from the current
 * PlayerItem, and fall back to 0, empty or null without one. setPlayItem is the main entry point:
 * it updates the selector's activity id and reloads the gift history only when the recording id
 * changes. History comes from an HTTP call, is joined against the returned gift catalog and played
 * through the GiftPlayManager built in the constructor. Send results and panel opens are logged
 * through EventLogger, using the names set by setLogInfo.
 */
package com.lorrenia.quasato.playdetail;

import android.app.Activity;
import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.response.GiftHistoryResponse;
import com.lorrenia.live.module.gift.resource.GiftPlayManager;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftHistoryPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;
import com.lorrenia.live.module.gift.view.GiftSelectorView;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.gift.BaseGiftSender;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayDetailGiftPresenter extends BaseGiftSender {

    private static final String TAG = PlayDetailGiftPresenter.class.getSimpleName();

    @Override
    public long getSingingId() {
        return 0;
    }

    @Override
    public long getKtvRoomId() {
        return 0;
    }

    @Override
    public long getToUserId() {
        // The host's user id string is parsed to a long; with no item the recipient is 0.
        if (playItem != null) {
            return StringUtils.parseLong(playItem.getHostUserId());
        }
        return 0;
    }

    @Override
    public long getToSubUserId() {
        return getToUserId();
    }

    @Override
    public BaseUserModel getToUser() {
        return null;
    }

    @Override
    public String getWorkId() {
        if (playItem != null) {
            return playItem.getRecordingId();
        }
        return "";
    }

    @Override
    public String getRoomType() {
        return "recording";
    }

    @Override
    public int getSourceType() {
        return 16;
    }

    @Override
    public String getRequestId() {
        // A promotion id is returned only while the contest is voting and the id is non-empty;
        // otherwise the request id is empty.
        if (playItem != null && playItem.getRecordings() != null && playItem.getRecordings().contest != null && playItem.getRecordings().contest.is_voting && !TextUtils.isEmpty(playItem.getRecordings().contest.promotion_id)) {
            return playItem.getRecordings().contest.promotion_id;
        }
        return "";
    }

    @Override
    public int getLevel() {
        return 0;
    }


    @Override
    public int getRechargeSource() {
        return 0;
    }

    /**
     * Used only by refreshGiftRanking. Nothing here assigns it directly, so it relies on the
     * injection call in the constructor.
     */
    protected ApiClient api;

    /**
     * Stays null until setPlayItem is called; getters fall back to defaults and the history and
     * ranking loads do nothing while it is null.
     */
    private PlayerItem playItem;

    /**
     * Starts empty and pageName starts null until setLogInfo runs; both go into the EventLogger
     * calls.
     */
    private String logSource = "";
    private String pageName;


    private GiftPanelListener panelListener;

    public PlayDetailGiftPresenter(Activity activity, GiftHistoryPlayView historyPlayView, GiftRealtimePlayView realtimePlayView, GiftBigPlayView bigPlayView, RankingListener listener) {
        super(activity, listener);
        QuasaToApplication.getAppComponent().inject(this);
        // giftPlayer is the inherited field, built here from the three views; this presenter
        // handles its gift clicks.
        giftPlayer = new GiftPlayManager().setHistoryPlayView(historyPlayView)
                .setRealtimePlayView(realtimePlayView)
                .setBigPlayView(bigPlayView);
        giftPlayer.setGiftClickListener(this);
    }

    @Override
    public void bindSelectorView(GiftSelectorView selectorView) {
        super.bindSelectorView(selectorView);
        // Unlike getRequestId, this passes the promotion id whenever a contest exists, even if it
        // is not voting.
        selectorView.setSource("RECORDING");
        if (playItem != null && playItem.getRecordings() != null && playItem.getRecordings().contest != null) {
            selectorView.setActivityId(playItem.getRecordings().contest.promotion_id);
        } else {
            selectorView.setActivityId("");
        }
    }

    public void setLogInfo(String pageName, String logSource) {
        this.logSource = logSource;
        this.pageName = pageName;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Closing the panel turns history playback off and calls GiftPanelListener.onPanelShow;
     * onRefresh does the reverse with onPanelHide.
     */
    @Override
    public void onPanelClosed() {
        super.onPanelClosed();
        if (giftPlayer != null) {
            giftPlayer.disableHistory();
        }
        if (panelListener != null) {
            panelListener.onPanelShow();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (giftPlayer != null) {
            giftPlayer.enableHistory();
        }
        if (panelListener != null) {
            panelListener.onPanelHide();
        }
    }

    @Override
    public boolean canPlay(GiftInfoModel gift, int giftCount) {
        // During a voting contest, the recording's host may not gift their own work: a toast shows
        // and sending is refused before the base checks run.
        if (playItem != null && playItem.getRecordings() != null && playItem.getRecordings().contest != null && playItem.getRecordings().contest.is_voting && !TextUtils.isEmpty(playItem.getRecordings().contest.promotion_id)) {
            String hostId = playItem.getHostUserId();
            if (hostId.equals(UserManager.instance.getCurrentUserId())) {
                ToastUtils.show(R.string.stgift_tips_vote_forbidden);
                return false;
            }
        }
        return super.canPlay(gift,giftCount);
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public boolean hasPlayItem() {
        return playItem != null;
    }


    @Override
    protected void onGiftSendResult(int giftid, int combo, int errorCode, String errorMsg) {
        if (playItem == null)
            return;
        Recordings recordings = playItem.getRecordings();
        String mediaType = "";
        boolean isEntries = false;
        boolean isPollingPeriod = false;
        // is_entries comes from the contest's voting flag, and is_pollingperiod from whether a
        // promotion id is present; both stay 0 without recording or contest data.
        if (recordings != null && playItem.getRecordings().recording != null) {
            mediaType = playItem.getRecordings().recording.media_type;
            if (playItem.getRecordings().contest != null) {
                isEntries = playItem.getRecordings().contest.is_voting;
                isPollingPeriod = !TextUtils.isEmpty(playItem.getRecordings().contest.promotion_id);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("recording_id", playItem.getRecordingId());
        map.put("result", errorCode);
        map.put("reason", errorMsg);
        map.put("media_type", mediaType);
        map.put("gift_id", giftid);
        map.put("gift_count", combo);
        map.put("userid", UserManager.instance.getCurrentUserId());
        map.put("balance", GiftBackpackCache.instance.getDiamondCount());
        map.put("is_entries", isEntries ? 1 : 0);
        map.put("is_pollingperiod", isPollingPeriod ? 1 : 0);
        // A count above 1 is logged as a combo. For example, combo 5 gives "combo" and combo 1
        // gives "normal".
        map.put("status", combo > 1 ? "combo" : "normal");
        // This is the raw player position, in the player's own units, not converted to seconds.
        map.put("duration", QuasaToPlayerController.getInstance().getCurrentPosition());
        map.put("sm_type", playItem.getMediaType());
        TweetTrendLogBean trendLogBean = PlayDataManager.INSTANCE.takeTrendLog();
        // The trend log taken from PlayDataManager is merged into the same parameter map before
        // logging.
        TweetTrendLogBean.CREATOR.toParams(map, trendLogBean);
        EventLogger.getInstance().logAction("playdetail", "send", "gift", logSource, map);
    }

    public void refreshGiftRanking() {
        ApiObserver<Recordings.StarBean> rankingObserver = new ApiObserver<Recordings.StarBean>() {

            @Override
            public void onSuccess(Recordings.StarBean model) {
                LogUtils.warn(TAG, "refreshGiftRanking success!!!");
                if (listener != null && model != null && listener instanceof RankingListener) {
                    ((RankingListener) listener).onRankingLoaded(model);
                }
            }

            @Override
            public void onFinish() {
                LogUtils.warn(TAG, "refreshGiftRanking finish!!!");
            }

            @Override
            public void showError(int code, String msg) {
                LogUtils.warn(TAG, "refreshGiftRanking apiError:" + code + "-->" + msg);
            }

            @Override
            public void onNetError() {
                LogUtils.warn(TAG, "refreshGiftRanking netError!!!");
            }
        };
        // Nothing is requested without a current item. The call times out after 3 seconds, and its
        // disposable is registered with the base class through addDisposable.
        if (playItem != null) {
            api.getStarRankingInfo(playItem.getRecordingId()).timeout(3L, TimeUnit.SECONDS).subscribe(rankingObserver);
            addDisposable(rankingObserver.getDisposable());
        }
    }

    @Override
    public void ensureLoginThenShowDialog() {
        super.ensureLoginThenShowDialog();
        GiftSelectorView selectorView = getGiftSelectorView();
        // The selected gift id falls back to 0 when there is no selector or no gift is selected.
        int giftId = 0;
        if (selectorView != null) {
            if (selectorView.getGiftSelected() != null) {
                giftId = selectorView.getGiftSelected().gift_id;
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("balance", GiftBackpackCache.instance.getDiamondCount());
        map.put("giftid", giftId);
        map.put("userid", UserManager.instance.getCurrentUserId());

        EventLogger.getInstance().logAction(pageName, "show", "gift_detail", logSource, map);
    }

    public void setPlayItem(PlayerItem item) {
        // The old item is kept to compare recording ids, so rebinding the same recording keeps the
        // history already playing.
        PlayerItem oldItem = playItem;
        playItem = item;
        GiftSelectorView selectorView = getGiftSelectorView();
        if (selectorView != null) {
            if (playItem != null && playItem.getRecordings() != null && playItem.getRecordings().contest != null) {
                selectorView.setActivityId(playItem.getRecordings().contest.promotion_id);
            } else {
                selectorView.setActivityId("");
            }
        }
        // A null item both clears and flushes the history, which clearPlayItem does not do.
        if (playItem == null) {
            giftPlayer.clearHistory();
            giftPlayer.flushHistory();
        } else {
            if (oldItem == null || !TextUtils.equals(oldItem.getRecordingId(), item.getRecordingId())) {
                loadGiftHistory();
            }
        }
    }

    private void loadGiftHistory() {
        // For a logged-out user this returns before clearHistory, so any earlier history remains.
        // Request errors are ignored.
        if (playItem == null || TextUtils.isEmpty(UserManager.instance.getCurrentUserId())) {
            return;
        }
        giftPlayer.clearHistory();
        LiveResponseCallback<GiftHistoryResponse> callback = new LiveResponseCallback<>(new ResponseCallback<GiftHistoryResponse>() {
            @Override
            public void onSuccess(GiftHistoryResponse data) {
                if (data != null) {
                    if (giftPlayer != null) {
                        List<GiftPlayModel> results = parseGiftHistory(data);
                        if (results != null) {
                            giftPlayer.playHistoryGifts(results);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        HttpClient.INSTANCE.getAPI3()
                .getRecordingGiftsHistory(playItem.getRecordingId(), "full")
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback);
    }

    /**
     * A nested-loop join: each history entry takes the first catalog gift with the same id, and
     * entries with no match are dropped. Output order follows the history. For example, history
     * [gift 5 ×3, gift 9 ×1] against catalog [5] gives one model with count 3. Returns null when
     * either list is missing or empty.
     */
    private List<GiftPlayModel> parseGiftHistory(GiftHistoryResponse data) {
        GiftHistoryResponse.DataBean dataBean = data.getData();
        if (dataBean == null) {
            return null;
        }
        if (dataBean.getHistory() != null && dataBean.getGifts() != null && !dataBean.getHistory().isEmpty() && !dataBean.getGifts().isEmpty()) {
            List<GiftPlayModel> results = new ArrayList<>();
            for (GiftHistoryResponse.DataBean.HistoryBean history : dataBean.getHistory()) {
                for (GiftInfoModel gift : dataBean.getGifts()) {
                    if (gift.gift_id == history.getGift_id()) {
                        GiftPlayModel playModel = new GiftPlayModel();
                        // Called on the shared catalog object each time it matches, so one gift
                        // referenced by several history entries is reset and shared by all of
                        // them.
                        gift.resetPlayImageUrlFromSource();
                        playModel.gift = gift;
                        playModel.count = history.getCount();
                        BaseUserModel userModel = new BaseUserModel();
                        userModel.userID = history.getUid();
                        userModel.avatar = history.getPortrait();
                        userModel.stageName = history.getNick();
                        playModel.fromUser = userModel;
                        results.add(playModel);
                        break;
                    }
                }
            }
            return results;
        }
        return null;
    }

    @Override
    public void sendLuckyBox(GiftPlayModel data) {

    }

    /**
     * Unlike setPlayItem(null), this neither flushes the history nor resets the selector's
     * activity id.
     */
    public void clearPlayItem() {
        if(giftPlayer!=null) {
            giftPlayer.clearHistory();
        }
        playItem = null;
    }

    public void setGiftPanelListener(GiftPanelListener h) {
        panelListener = h;
    }

    public interface GiftPanelListener {
        void onPanelShow();

        void onPanelHide();
    }

    /**
     * The constructor requires this type, and refreshGiftRanking delivers results only when the
     * stored listener implements it.
     */
    public interface RankingListener extends GiftSendListener {
        void onRankingLoaded(Recordings.StarBean model);
    }
}
