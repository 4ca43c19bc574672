/*
 * Shows real-time gifts in two slots, an upper and a lower item view, and merges repeats into an
 * existing view's count where it can. receiveGift sends the current user's gifts to the upper
 * slot, where they merge with or replace what is there. Everyone else's gifts go to whichever slot
 * is free or mergeable. When both slots are busy with other gifts, the model goes to pendingGifts,
 * merging with a queued match or dropping the oldest entry past 30. When an item's animation ends,
 * its callback takes the next queued model, and when none are left it clears playing and notifies
 * the listener.
 */
package com.lorrenia.live.module.gift.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.quasato.user.UserManager;

import java.util.Iterator;

/**
 * 实时礼物播放，上下两个位置
 */
public class GiftRealtimePlayView extends BaseGiftPlayView {

    private GiftPlayListener listener;
    private boolean playing = false;

    private GiftRealtimeView firstView;
    private GiftRealtimeView secondView;

    public GiftRealtimePlayView(Context context) {
        this(context, null);
    }

    public GiftRealtimePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftRealtimePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftRealtimePlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both add overrides set playing before delegating, so isPlaying is true as soon as a slot is
     * filled. It is cleared only when a slot's callback finds the queue empty.
     */
    @Override
    protected void addUpGiftView(GiftPlayModel model) {
        playing = true;
        super.addUpGiftView(model);
    }

    @Override
    protected void addDownGiftView(GiftPlayModel model) {
        playing = true;
        super.addDownGiftView(model);
    }

    /**
     * Stores the new view in firstView, so later merges and dismissals reach the current upper
     * item.
     */
    @Override
    protected GiftPlayItemView createUpView(GiftPlayModel model) {
        firstView = buildItemView(model);
        firstView.backgroundView.setBackground(ResourceUtils.getDrawable2(R.drawable.live_bg_little_gift_first));
        firstView.setAnimCallback(new ActionCallback() {
            @Override
            public void onAction() {
                GiftPlayModel nextModel = getNextGiftModel();
                if (nextModel != null) {
                    receiveGift(nextModel);
                } else {
                    // Cleared as soon as either slot finds the queue empty, even if the other slot
                    // is still showing an item.
                    playing = false;
                    if (listener != null)
                        listener.onFinished();
                }
            }
        });
        return firstView;
    }

    @Override
    protected GiftPlayItemView createDownView(GiftPlayModel model) {
        secondView = buildItemView(model);
        secondView.backgroundView.setBackground(ResourceUtils.getDrawable2(R.drawable.live_bg_little_gift_second));
        secondView.setAnimCallback(new ActionCallback() {
            @Override
            public void onAction() {
                GiftPlayModel nextModel = getNextGiftModel();
                if (nextModel != null) {
                    // The lower slot plays the next model directly, without routing or merging.
                    addDownGiftView(nextModel);
                } else {
                    playing = false;
                    if (listener != null)
                        listener.onFinished();
                }
            }
        });
        return secondView;
    }


    private GiftRealtimeView buildItemView(GiftPlayModel model) {
        GiftRealtimeView view = new GiftRealtimeView(getContext());
        view.bindGift(model);

        view.setLayoutParams(layoutParams);
        // Clipping is turned off so the item's animation can draw outside its bounds.
        view.setClipChildren(false);
        view.setClipToPadding(false);
        view.setClickListener(giftClickListener);
        return view;
    }

    public void receiveGift(GiftPlayModel model) {
        // Gifts without a sender are ignored, because both routing and merging compare sender ids.
        if (model == null || model.fromUser == null) {
            return;
        }
        if (TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), model.fromUser.userID)) {
            addToFirstSlot(model);
        } else {
            addToSlots(model);
        }
    }

    /**
     * 自己的礼物播放要插队
     */
    private void addToFirstSlot(GiftPlayModel model) {
        if (model == null) {
            return;
        }
        // A matching own gift increments the current upper item. Any other own gift dismisses that
        // item at once and replaces it.
        if (upLayout.getChildCount() == 0) {
            addUpGiftView(model);
        } else {
            GiftPlayModel currentModel = firstView.getGiftModel();
            if (isSameSender(currentModel, model) && isSameGift(currentModel, model)) {
                firstView.incrementCount();
            } else {
                firstView.dismissNow();
                addUpGiftView(model);
            }
        }
    }

    /**
     * 在两个位置中播放礼物，实时的
     */
    private void addToSlots(GiftPlayModel model) {
        if (model == null) {
            return;
        }
        GiftPlayModel currentModelTop = null;
        GiftPlayModel currentModelDown = null;
        if (upLayout.getChildCount() != 0) {
            currentModelTop = firstView.getGiftModel();
        }

        if (downLayout.getChildCount() != 0) {
            currentModelDown = secondView.getGiftModel();
        }

        // There are four cases by occupancy. If one slot is busy, the gift tries to merge into it
        // and otherwise fills the other slot. If both are busy, it tries the upper slot, then the
        // lower, and is queued if neither matches. If both are empty, it fills the upper slot.
        if (currentModelTop != null && currentModelDown == null) {
            if (!tryMergeInto(currentModelTop, model, firstView)) {
                addDownGiftView(model);
            }
        } else if (currentModelTop == null && currentModelDown != null) {
            if (!tryMergeInto(currentModelDown, model, secondView)) {
                addUpGiftView(model);
            }
        } else if (currentModelTop != null && currentModelDown != null) {
            // The || stops after the first successful merge, so one gift never increments both
            // views.
            if (tryMergeInto(currentModelTop, model, firstView) || tryMergeInto(currentModelDown, model, secondView)) {
            } else {
                queueOrMerge(model);
            }
        } else {
            addUpGiftView(model);
        }
    }

    private boolean tryMergeInto(GiftPlayModel old, GiftPlayModel newGift, GiftRealtimeView view) {
        if (isSameSender(old, newGift) && isSameGift(old, newGift)) {
            view.incrementCount();
            return true;
        }
        return false;
    }

    /**
     * Merges into the first queued model with the same sender and gift. Otherwise it appends,
     * removing the head first when more than 30 are queued, so the queue holds at most 31 after
     * the offer.
     */
    private void queueOrMerge(GiftPlayModel model) {
        boolean merged = false;
        Iterator<GiftPlayModel> iter = pendingGifts.iterator();
        while (iter.hasNext()) {
            GiftPlayModel old = iter.next();
            if (isSameSender(old, model) && isSameGift(old, model)) {
                if (model.isAllSeatGuests) {
                    // For all-seat gifts, the guest total is scaled up by one batch using integer
                    // division before the multiply: a total of 10 over count 2 becomes 10 / 2 * 3
                    // = 15.
                    old.mAllSeatGuestcount = old.mAllSeatGuestcount / old.count * (old.count + 1);
                }
                old.count++;
                merged = true;
                break;
            }
        }
        if (!merged) {
            if (pendingGifts.size() > 30) {
                pendingGifts.poll();
            }
            pendingGifts.offer(model);
        }
    }


    /**
     * Only drops queued gifts; items already showing keep playing.
     */
    public void inflateLayout() {
        if (pendingGifts != null)
            pendingGifts.clear();
    }

    /**
     * A null first model or a missing sender on either side never matches.
     */
    private boolean isSameSender(GiftPlayModel model1, GiftPlayModel model2) {
        return (model1 != null && model1.fromUser != null
                && model2.fromUser != null && TextUtils.equals(model1.fromUser.userID, model2.fromUser.userID));
    }

    /**
     * Counts must also be equal, so a gift sent with count 1 does not merge into one sent with
     * count 10.
     */
    private boolean isSameGift(GiftPlayModel model1, GiftPlayModel model2) {
        return (model1.gift != null && model2.gift != null && model1.gift.gift_id == model2.gift.gift_id
                && model1.count == model2.count);
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setGiftPlayListener(GiftPlayListener listener) {
        this.listener = listener;
    }

    public interface GiftPlayListener {

        void onFinished();
    }
}
