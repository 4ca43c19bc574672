/*
 * Keeps one GiftViewCallback per gift type plus a list of active types, and forwards lifecycle
 * calls to the registered callbacks.
 */
package com.lorrenia.live.module.gift.resource;

import android.util.SparseArray;

import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.module.gift.callback.GiftViewCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * 礼物实时展示器
 */

public class GiftViewRegistry {
    private SparseArray<GiftViewCallback> mViews = new SparseArray<>();
    private List<Integer> mActiveIds = new LinkedList<>();

    public void register(int type, GiftViewCallback viewCallback) {
        // A second registration for the same type replaces the first one.
        mViews.put(type, viewCallback);
    }

    public void stopAll() {
        for (int i = 0, c = mViews.size(); i < c; i++) {
            int type = mViews.keyAt(i);
            // Only active types are called, with onStart, and afterwards no type is active.
            if (mActiveIds.contains(type)) {
                mViews.get(type).onStart();
            }
        }
        mActiveIds.clear();
    }

    public void activate(int giftType) {
        GiftViewCallback giftView = mViews.get(giftType);
        if (giftView != null) {
            // A type enters the list once and gets onEnd only on that first activation; types with
            // no registered callback are ignored.
            if (!mActiveIds.contains(giftType)) {
                mActiveIds.add(giftType);
                giftView.onEnd();
            }
        }

    }

    public void playGift(GiftInfoModel gift, int giftType) {
        GiftViewCallback giftView = mViews.get(giftType);
        if (giftView != null) {
            giftView.onGiftShown(gift);
        }
    }

    /**
     * 销毁操作
     */
    public void release() {
        for (int i = 0, c = mViews.size(); i < c; i++) {
            // Every registered callback gets onCancel, then both collections are emptied, so each
            // type must be registered again before it is used.
            mViews.valueAt(i).onCancel();
        }
        mActiveIds.clear();
        mViews.clear();
    }

}
