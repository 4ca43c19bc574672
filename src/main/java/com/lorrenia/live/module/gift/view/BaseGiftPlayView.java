/*
 * Hosts gift playback in two slots, an up container and a down container, each filled with a
 * GiftPlayItemView that a subclass builds. Construction reads the top_viewLayout attribute,
 * inflates the layout it selects and then looks up the two containers; getLayoutResId reads
 * topLayout, so the attribute must be read before inflating. Gifts waiting to play sit in a FIFO
 * queue that subclasses drain through getNextGiftModel. Adding a view to either container starts
 * its playback at once through showGift.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.callback.GiftPlayCallback;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseGiftPlayView extends RelativeLayout {
    /**
     * FIFO of gifts waiting for a slot, created in each constructor before the layout is inflated.
     */
    protected LinkedBlockingQueue<GiftPlayModel> pendingGifts;
    protected RelativeLayout upLayout;
    protected RelativeLayout downLayout;
    /**
     * Built in findViews with MATCH_PARENT for both width and height.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    protected GiftPlayCallback giftClickListener;

    /**
     * Comes from the top_viewLayout attribute and defaults to false; true selects the top layout
     * variant.
     */
    private boolean topLayout;

    public BaseGiftPlayView(Context context) {
        this(context, null);
    }

    public BaseGiftPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGiftPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pendingGifts = new LinkedBlockingQueue<>();
        readAttributes(attrs, defStyleAttr);
    }

    public BaseGiftPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pendingGifts = new LinkedBlockingQueue<>();
        readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attributeSet, int defStyle) {
        // The lookup uses defStyle as the default style attribute and 0 as the default style
        // resource; the TypedArray must be recycled once read.
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.BaseGiftPlayView, defStyle, 0);
        topLayout = a.getBoolean(R.styleable.BaseGiftPlayView_top_viewLayout, false);
        a.recycle();

        // init views
        inflateLayout();
        // Must follow inflation, because the container ids are looked up among the inflated
        // children.
        findViews();
    }

    private void inflateLayout() {
        // With this view as root, the inflated layout is attached directly as its children.
        inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return topLayout ? R.layout.layout_gift_play_top_view : R.layout.layout_gift_play_view;
    }

    protected void findViews() {
        upLayout = findViewById(R.id.rel_gift_layout_up);
        downLayout = findViewById(R.id.rel_gift_layout_down);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The item is attached to the up container before showGift, so its animation plays inside that
     * container.
     */
    protected void addUpGiftView(GiftPlayModel giftPlayModel) {
        GiftPlayItemView rel = createUpView(giftPlayModel);
        upLayout.addView(rel);
        rel.showGift();
    }

    /**
     * Same as the up path, but the item goes into the down container.
     */
    protected void addDownGiftView(GiftPlayModel giftPlayModel) {
        GiftPlayItemView rel = createDownView(giftPlayModel);
        downLayout.addView(rel);
        rel.showGift();
    }

    /**
     * 清空所有待播的礼物
     */
    public void clearPendingGifts() {
        if(pendingGifts != null) {
            pendingGifts.clear();
        }
    }

    /**
     * 礼物点击事件
     */
    public void setGiftClickListener(GiftPlayCallback listener) {
        this.giftClickListener = listener;
    }

    /**
     * 获取列队中的下一个礼物
     *
     * @return :待播的礼物实体 如果null == 表明当前已经没有待播的礼物
     */
    protected GiftPlayModel getNextGiftModel() {
        // An empty queue yields null; otherwise poll removes the head, so each queued gift is
        // handed out at most once.
        if(pendingGifts == null || pendingGifts.isEmpty()) {
            return null;
        }

        return pendingGifts.poll();
    }

    protected abstract GiftPlayItemView createUpView(GiftPlayModel giftPlayModel);

    protected abstract GiftPlayItemView createDownView(GiftPlayModel giftPlayModel);
}
