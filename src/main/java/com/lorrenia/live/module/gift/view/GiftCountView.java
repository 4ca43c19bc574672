/*
 * Overlay that shows a gift's combo count as styled text and removes itself when no new bind
 * arrives within two seconds. The constructor inflates the layout, sets auto-size, shadow and
 * gradient on the count text, and creates a handler on the main looper. Each bind stores the
 * model, hides the icon, sets the count text, replays the show animation and restarts a 2000 ms
 * timeout message. When the timeout fires, the handler is discarded and the view removes itself,
 * but only if its parent is a RelativeLayout; later binds no longer schedule a removal.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.widget.StrokeTextView;

/**
 * 连击礼物！
 */
public class GiftCountView extends RelativeLayout {


    private static final String CLASS_NAME = GiftCountView.class.getName();

    StrokeTextView countText;

    ImageView giftIcon;
    private LinearLayout countLayout;
    private Animation showAnimation;

    private Handler timeoutHandler = null;
    private GiftPlayModel giftModel;

    public GiftCountView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.layout_gift_text_view, this);
        this.countText = findViewById(R.id.txt_times);
        // Auto-size is turned on twice, first through TextViewCompat with type 1 (uniform) and
        // then directly. The uniform range is 10 to 24 sp in steps of 2 sp.
        androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(countText,1);
        countText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        countText.setAutoSizeTextTypeUniformWithConfiguration(10, 24, 2, TypedValue.COMPLEX_UNIT_SP);
        countText.setShadowLayer(DimenUtils.dpToPx(2), 0, DimenUtils.dpToPx(2), Color.parseColor("#B3000000"));
        countText.setGradientColor(new int[]{Color.parseColor("#FFFDDB55"), Color.parseColor("#FFFF5079")});
        this.giftIcon = findViewById(R.id.img_gift_icon);
        this.countLayout = findViewById(R.id.llyt_count_layout);
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_gift_only_text_show);
        setClipChildren(false);
        setClipToPadding(false);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initHandler();
    }

    /**
     * Drops every pending message and nulls the handler. Only the constructor creates a handler,
     * so after this call the view schedules no further timeouts.
     */
    private void clearHandler() {
        try {
            if (null != timeoutHandler) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler.removeMessages(1);
            }
        } catch (Exception exception) {
            LogUtils.warn(exception.getMessage());
        } catch (OutOfMemoryError oom) {
            LogUtils.warn(oom.getMessage());
        }
        timeoutHandler = null;
    }

    /**
     * 垂直居中显示计数
     */
    public void layoutForTextOnly() {
        // The cast requires countLayout to sit in a RelativeLayout. addRule with 0 clears
        // horizontal centring, and -1 (RelativeLayout.TRUE) turns on vertical centring.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) countLayout.getLayoutParams();
        layoutParams.addRule(CENTER_HORIZONTAL, 0);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        layoutParams.addRule(CENTER_VERTICAL, -1);
        layoutParams.setMarginStart(DimenUtils.dpToPx(12));
    }

    public void bind(GiftPlayModel item) {
        this.giftModel = item;
        giftIcon.setVisibility(INVISIBLE);
        showCountText();
    }

    /**
     * Replacing the pending message restarts the two-second window, so repeated binds keep the
     * view on screen.
     */
    private void showCountText() {
        this.countText.setText(getCountText());
        this.countText.startAnimation(showAnimation);
        if (null != timeoutHandler) {
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1, 2000L);
        }
    }

    private void initHandler() {
        this.timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what == 1 is the timeout message posted by showCountText.
                if (msg.what == 1) {
                    clearHandler();
                    if (getParent() != null && getParent() instanceof RelativeLayout) {
                        RelativeLayout parent = (RelativeLayout) getParent();
                        parent.removeView(GiftCountView.this);
                    }
                }
            }
        };
    }

    /**
     * Requires bind to have set giftModel first. Example: count 5 gives "x5 " in left-to-right
     * locales and " 5x" in right-to-left ones.
     */
    private String getCountText() {
        String text;
        if (ResourceUtils.isLocaleRtl()) {
            text = " " + String.valueOf(giftModel.count) + "x";
        } else {
            text = "x" + String.valueOf(giftModel.count) + " ";
        }
        return text;
    }


}
