/*
 * Routes gift play requests to four views: path, realtime, full-screen big and history. Path gifts
 * are posted straight to a main-looper Handler. Other gifts go through a single-thread executor,
 * which checks for the local animation file, may start a download, and then posts a big or
 * realtime message, so every view call runs on the main thread. History gifts resume only while
 * history is enabled and the realtime view is idle. release() detaches the views and shuts down
 * the handler and the executor.
 */
package com.lorrenia.live.module.gift.resource;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.GiftPropsInfo;
import com.lorrenia.live.model.PathAnimBean;
import com.lorrenia.live.module.gift.callback.GiftPlayCallback;
import com.lorrenia.live.module.gift.view.GiftBigPlayView;
import com.lorrenia.live.module.gift.view.GiftHistoryPlayView;
import com.lorrenia.live.module.gift.view.GiftPathPlayView;
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GiftPlayManager {
    private static final String logTag = GiftPlayManager.class.getSimpleName();
    // 历史礼物动画观察者
    private GiftHistoryPlayView historyPlayView;
    // 全屏大礼物渲染器
    private GiftBigPlayView bigPlayView;
    // 实时礼物动画观察者
    private GiftRealtimePlayView realtimePlayView;
    // 路径礼物动画观察者
    private GiftPathPlayView pathPlayView;

    /**
     * Values of Message.what handled by the switch in initHandler; each sender sets one of them.
     */
    private final int MSG_BIG_PLAY = 1;
    private final int MSG_REALTIME_PLAY = 2;
    private final int MSG_RESET_PLAYERS = 3;
    private final int MSG_STOP_PLAYERS = 4;
    private final int MSG_PATH_PLAY = 5;
    /**
     * Set to null by release(), after which every send method and resetPlayers/stopPlayers does
     * nothing.
     */
    private Handler handler = null;

    /**
     * Read when the realtime view finishes a gift; changed only by enableHistory and
     * disableHistory.
     */
    private boolean historyPlayEnabled = true;
    /**
     * A single worker keeps the file checks and dispatches in submission order and keeps them off
     * the main thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    public GiftPlayManager() {
        initHandler();
    }

    /**
     * shutdown() still runs tasks already queued, but their sendXMessage calls find handler null,
     * so those gifts are dropped.
     */
    public void release() {
        if(historyPlayView != null){
            historyPlayView.setGiftClickListener(null);
            historyPlayView = null;
        }
        if(realtimePlayView != null){
            realtimePlayView.setGiftClickListener(null);
            realtimePlayView = null;
        }
        if(bigPlayView != null){
            bigPlayView.clear();
            bigPlayView = null;
        }

		if(pathPlayView != null) {
			pathPlayView.reset();
			pathPlayView = null;
		}
        if(handler != null) {

			handler.removeCallbacksAndMessages(null);
			handler.removeMessages(MSG_BIG_PLAY);
			handler.removeMessages(MSG_REALTIME_PLAY);
			handler.removeMessages(MSG_PATH_PLAY);
		}
		handler = null;
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    public GiftPlayManager setHistoryPlayView(GiftHistoryPlayView historyPlayView) {
        this.historyPlayView = historyPlayView;
        return this;
    }

    public GiftPlayManager setRealtimePlayView(GiftRealtimePlayView realtimePlayView) {
        this.realtimePlayView = realtimePlayView;
        if(realtimePlayView == null){
            return this;
        }
        // Each finished realtime gift lets queued history gifts resume if history is enabled,
        // filling the gaps between live gifts.
        realtimePlayView.setGiftPlayListener(new GiftRealtimePlayView.GiftPlayListener() {
            @Override
            public void onFinished() {
                if(historyPlayEnabled){
                    playHistoryIfIdle();
                }
            }
        });
        return this;
    }

    public GiftPlayManager setBigPlayView(GiftBigPlayView bigPlayView) {
        this.bigPlayView = bigPlayView;
        return this;
    }

    public GiftPlayManager setPathPlayView(GiftPathPlayView pathPlayView) {
        this.pathPlayView = pathPlayView;
        return this;
    }

    public void setBigPlayInterceptor(GiftBigPlayView.GiftPlayInterceptor interceptor){
        if(bigPlayView != null) {
            bigPlayView.setGiftPlayInterceptor(interceptor);
        }
    }

    private void initHandler() {
        // Bound to the main looper so the view methods run on the UI thread even when messages
        // come from the executor thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // For reset and stop messages obj is unset, so model is null and is not used.
                GiftPlayModel model = (GiftPlayModel)msg.obj;
                switch (msg.what) {
					case MSG_BIG_PLAY: // 大动画播放
						playBigGift(model);
						break;
					case MSG_REALTIME_PLAY: // 实时礼物动画
						showRealtimeGift(model);
						break;
					// Only the queues are cleared here, while MSG_STOP_PLAYERS calls clear() and
					// reset(); the realtime layout is re-inflated only when a big view is also
					// set.
					case MSG_RESET_PLAYERS:
						if(bigPlayView != null) {
							bigPlayView.clearQueue();
						}
						if(bigPlayView != null && realtimePlayView != null) {
							realtimePlayView.inflateLayout();
						}
						if(pathPlayView != null) {
							pathPlayView.clearQueue();
						}
						break;
                    case MSG_PATH_PLAY:
                        playPathGift(model);
                        break;
                    case MSG_STOP_PLAYERS:
                        if(bigPlayView != null) {
                            bigPlayView.clear();
                        }
                        if (pathPlayView != null) {
                            pathPlayView.reset();
                        }
                        if(bigPlayView != null && realtimePlayView != null) {
                            realtimePlayView.inflateLayout();
                        }
                        break;
					default:
						break;
				}
            }
        };
    }

    private void playBigGift(GiftPlayModel model) {
        if(bigPlayView != null)
			bigPlayView.addGift(model);
    }

    /**
     * model must be non-null. A lucky-box path gift takes its box icon from GiftManager, and keeps
     * its old boxIcon when no box matches the id.
     */
    public void playGift(GiftPlayModel model) {
        if (model.isPathAnim()) {
            if(model.isFromLuckyBox()){
                GiftBoxInfo giftBoxById = GiftManager.getGiftBoxById(model.luckyBoxInfo.getBoxId());
                if(giftBoxById != null) {
                    model.boxIcon = giftBoxById.getIconUrl();
                }
            }
            sendPathMessage(model);
        } else {
            playRealtimeGift(model);
        }
    }

    private void playPathGift(GiftPlayModel model) {
        // Logs whether the model is null rather than its contents.
        LogUtils.warn(logTag, "handlePathGiftPlay:" + (model == null));
        if(pathPlayView != null) {
            pathPlayView.enqueueGift(model);
        }
    }

    private void showRealtimeGift(GiftPlayModel model) {
        if(realtimePlayView != null)
            realtimePlayView.receiveGift(model);
    }

    /**
     * Takes a pooled Message and queues it behind any already posted, so gifts reach the views in
     * send order.
     */
    private void sendPathMessage(GiftPlayModel t) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_PATH_PLAY;
            message.obj = t;
            message.sendToTarget();
        }
    }

	private void sendBigMessage(GiftPlayModel t) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = MSG_BIG_PLAY;
			message.obj = t;
			message.sendToTarget();
		}
	}

	private void sendRealtimeMessage(GiftPlayModel t) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = MSG_REALTIME_PLAY;
			message.obj = t;
			message.sendToTarget();
		}
	}

	/**
	 * A null or empty list is ignored; enqueued gifts are shown when the history view is resumed.
	 */
	public void playHistoryGifts(List<GiftPlayModel> giftPlayModels) {
        log("playHistoryGift");
        if (giftPlayModels == null || giftPlayModels.isEmpty()) {
            log("models can not be null or empty");
            return;
        }
		if(historyPlayView != null)
			historyPlayView.enqueueGifts(giftPlayModels);
    }

	/**
	 * Null and invalid models are logged and dropped; valid ones go through the executor.
	 */
	public void playRealtimeGift(GiftPlayModel model) {
		log("playRealtimeGift");
		if (model == null) {
			log("model can not be null");
			return;
		}
        if(model.isValidGift()){
            dispatchGiftAsync(model);

        }else{
            LogUtils.warn("gift model can not be discern");
        }
	}

    /**
     * Reports a Firebase event carrying the gift id whenever a gift's animation file is not found
     * locally.
     */
    private void logGiftWithoutAnim(GiftInfoModel gift){
        Bundle params = new Bundle();
        params.putString("gift_id", String.valueOf(gift.gift_id));
        FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("exception_play_gift_without_anim", params);
    }

	/**
	 * Skips the executor and file checks; hasTempGift is true, so a normal gift always goes to the
	 * realtime view.
	 */
	public void playGiftIfNormal(GiftPlayModel model){
		if(model.gift.isNormalGift()){
			dispatchGift(model, true);
		}
	}

	/**
	 * Posted rather than run directly, so the reset happens after gift messages that are already
	 * queued.
	 */
	public void resetPlayers() {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_RESET_PLAYERS);
		}
	}

    public void stopPlayers() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP_PLAYERS);
        }
    }

    /**
     * Changes only visibility; queues and handler messages stay as they are.
     */
    public void hideViews() {
        if(bigPlayView != null){
            bigPlayView.setVisibility(View.GONE);
        }
        if(pathPlayView != null){
            pathPlayView.setVisibility(View.GONE);
        }
        if(realtimePlayView != null){
            realtimePlayView.setVisibility(View.GONE);
        }
    }

    public void showViews() {
        if (bigPlayView != null) {
            bigPlayView.setVisibility(View.VISIBLE);
        }
        if (pathPlayView != null) {
            pathPlayView.setVisibility(View.VISIBLE);
        }
        if (realtimePlayView != null) {
            realtimePlayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first matching branch wins. Example: a full SVGA gift whose file is missing is reported,
     * downloaded and dispatched with hasTempGift true, so it shows in the realtime view rather
     * than the big one. A family privilege gift with no file is not dispatched at all; only its
     * download starts. A KTV experience card with no format or play_type 0 goes straight to the
     * realtime view.
     */
    private void dispatchGiftAsync(GiftPlayModel model){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(model.isFromLuckyBox()) {
                    dispatchGift(model, false);
                }else if(model.gift.isSVGAFullGift()) {
                    boolean isLoadSuccess = FileUtils.isFile(model.gift.getLocalFilePath());
                    if(!isLoadSuccess){
                        logGiftWithoutAnim(model.gift);
                        GiftDownloadManager.getInstance().downloadGift(model.gift);
                    }
                    dispatchGift(model, !isLoadSuccess);
				}else if(model.gift.isThumpsUp()){
					dispatchGift(model, true);
				} else if (model.isKtvRoomExpCard()) {
					GiftPropsInfo.PropsFormat format = model.gift.getPropsFormat();
					if (format == null || format.getPlay_type() == 0) {
						dispatchGift(model, true);
					} else {
						boolean isLoadSuccess = FileUtils.isFile(model.gift.getLocalFilePath());
						if (!isLoadSuccess) {
							logGiftWithoutAnim(model.gift);
							GiftDownloadManager.getInstance().downloadGift(model.gift);
						}
						dispatchGift(model, !isLoadSuccess);
					}
                } else if(model.isFamilyPrivilegeAnim()){
                    if(FileUtils.isFile(model.gift.getLocalFilePath())){
                        dispatchGift(model, false);
                    }else{
                        logGiftWithoutAnim(model.gift);
                        GiftDownloadManager.getInstance().downloadGift(model.gift);
                    }
                }else{
                    dispatchGift(model, true);
                }
            }
        });
    }

    /**
     * With hasTempGift true the gift always goes to the realtime view. Otherwise it goes to the
     * big view if isBigGiftPlay, to the realtime view if it is a normal gift, and is dropped if
     * neither holds. Exceptions are caught so the executor thread keeps running.
     */
    private void dispatchGift(GiftPlayModel model, boolean hasTempGift){
        try{
            if(!hasTempGift){
                if(model.isBigGiftPlay()){
                    sendBigMessage(model);
                }else if(model.gift.isNormalGift()){
                    sendRealtimeMessage(model);
                }
            }else{
                sendRealtimeMessage(model);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Logging is disabled.
    private void log(String msg) {
    }

    /**
     * The history and realtime views get the same callback; views that are unset are skipped.
     */
    public void setGiftClickListener(final GiftPlayCallback callback) {
        if (historyPlayView != null)
            historyPlayView.setGiftClickListener(callback);
        if(realtimePlayView != null){
            realtimePlayView.setGiftClickListener(callback);
        }
    }

    public void clearHistory(){
        if(historyPlayView != null){
            historyPlayView.clearPendingGifts();
        }
    }

    /**
     * Tries to resume at once instead of waiting for the next realtime gift to finish.
     */
    public void enableHistory(){
        this.historyPlayEnabled = true;
        playHistoryIfIdle();
    }

    /**
     * Stops history by re-inflating the history view's layout.
     */
    public void disableHistory(){
        this.historyPlayEnabled = false;
        pauseHistory();
    }

    /**
     * Needs both views; history resumes only while the realtime view reports it is not playing.
     */
    public void playHistoryIfIdle(){
         if(historyPlayView != null && realtimePlayView != null){
             if(!realtimePlayView.isPlaying()){
                 historyPlayView.resume();
             }
         }
    }

    public void pauseHistory(){
        if(historyPlayView != null){
            historyPlayView.inflateLayout();
        }
    }

    /**
     * Creates the PathAnimBean on demand. A null or empty list leaves the matching position
     * unchanged, so the two ends can be set in separate calls.
     */
    public void setPathPositions(GiftPlayModel model, ArrayList<Point> fromEarPositions, ArrayList<Point> toEarPositions){
        if(model == null) return;
        if(model.pathAnimBean == null){
           model.pathAnimBean = new PathAnimBean();
        }
        if(fromEarPositions != null && !fromEarPositions.isEmpty()) {
            model.pathAnimBean.setFromPosition(fromEarPositions);
        }
        if(toEarPositions != null && !toEarPositions.isEmpty()) {
            model.pathAnimBean.setToPosition(toEarPositions);
        }
    }

    /**
     * Same effect as clearHistory.
     */
    public void flushHistory() {
        if(historyPlayView != null){
            historyPlayView.clearPendingGifts();
        }
    }

    /**
     * Returns false when no big view is set.
     */
    public boolean isBigPlaying(){
        if(bigPlayView != null){
           return bigPlayView.isPlaying();
        }
        return false;
    }

    /**
     * Pauses the big-gift view if one is set.
     */
    public void stopBigPlay(){
         if(bigPlayView != null){
             bigPlayView.pause();
         }
    }

    /**
     * Calls resume on the big-gift view if one is set.
     */
    public void cancelBigPlay(){
        if(bigPlayView != null){
            bigPlayView.resume();
        }
    }
}
