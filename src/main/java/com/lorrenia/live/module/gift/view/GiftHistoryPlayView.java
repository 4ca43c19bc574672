/*
 * Plays a list of past gifts in the lower slot only, one item at a time. enqueueGifts appends to
 * the inherited pendingGifts queue and starts the first item when the lower layout is empty. After
 * that, each item's animation callback pulls the next model through getNextGiftModel. The paused
 * flag, set by inflateLayout and cleared by resume, stops this chain at the next callback.
 */
package com.lorrenia.live.module.gift.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.lorrenia.live.model.GiftPlayModel;

import java.util.List;

/**
 * 礼物历史播放视图
 */
public class GiftHistoryPlayView extends BaseGiftPlayView {

    private boolean paused = false;

    @Override
    protected GiftPlayItemView createDownView(GiftPlayModel giftModel) {
        GiftPlayItemView view = createGiftItem(giftModel);
        view.setAnimCallback(new ActionCallback() {
            @Override
            public void onAction() {
                // While paused, the callback just returns, so the chain stops here and resume has
                // to restart it.
                if (paused) {
                    return;
                }
                GiftPlayModel nextModel = getNextGiftModel();
                if (nextModel == null) {
                    return;
                }
                addDownGiftView(nextModel);
            }
        });
        return view;
    }

    @Override
    protected GiftPlayItemView createUpView(GiftPlayModel model) {
        return null;
    }

    private GiftPlayItemView createGiftItem(GiftPlayModel model) {
        // No upper view is ever created, so each item built here is a lower-slot history view
        // sharing the base layout params and click listener.
        GiftPlayItemView view = new GiftHistoryView(getContext());
        view.bindGift(model);
        view.setLayoutParams(layoutParams);
        view.setClickListener(giftClickListener);
        return view;
    }

    public GiftHistoryPlayView(Context context) {
        this(context, null);
    }

    public GiftHistoryPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftHistoryPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftHistoryPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void inflateLayout() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // An empty lower layout means no callback chain is running, so starting one here cannot
        // overlap with an item already showing.
        boolean play = downLayout.getChildCount() == 0;
        if (play && !pendingGifts.isEmpty()) {
            addDownGiftView(getNextGiftModel());
        }
    }

    public void enqueueGifts(List<GiftPlayModel> giftModels) {
        for (GiftPlayModel pendingGift : giftModels) {
            pendingGifts.offer(pendingGift);
        }
        // Gifts queued while paused stay in pendingGifts and play after resume.
        if (paused) {
            return;
        }
        boolean play = downLayout.getChildCount() == 0;
        if (play && !pendingGifts.isEmpty()) {
            addDownGiftView(getNextGiftModel());
        }
    }
}
