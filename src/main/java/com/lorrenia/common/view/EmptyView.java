/*
 * Shows an empty-data message inside a scroll container: the constructor inflates a layout holding
 * a message text, an icon, a clickable feedback text and a root view, and the setters then change
 * those children.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lorrenia.common.R;

/**
 * 空数据提示页面
 */

public class EmptyView extends NestedScrollView {
    private TextView feedbackView;
    private TextView messageView;
    private ImageView iconView;
    private View rootView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Stretches the inflated content to the viewport height, so a short message still fills
        // the whole view.
        setFillViewport(true);
        // Attaches the layout directly to this view; the lookups below rely on these ids existing
        // in it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_message, this, true);
        this.messageView = (TextView) findViewById(R.id.tv_empty_message);
        iconView = (ImageView) findViewById(R.id.iv_empty_icon);
        feedbackView = (TextView) findViewById(R.id.tv_feedback_click);
        rootView = findViewById(R.id.empty_root);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setIconVisible(boolean visible) {
        if (visible)
            iconView.setVisibility(VISIBLE);
        else
            iconView.setVisibility(GONE);
    }

    public void setFeedBackMsg(String msg) {
        // Null or empty text returns early, leaving the feedback view's text and visibility
        // unchanged.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        feedbackView.setText(msg);
        feedbackView.setVisibility(VISIBLE);
    }

    public void setFeedBackListener(OnClickListener listener) {
        feedbackView.setOnClickListener(listener);
    }

    @Override
    public void setBackgroundColor(int color){
        // Colours the inner root view instead of the scroll view itself, the same as
        // setEmptyBackground.
        rootView.setBackgroundColor(color);
    }

    /**
     * Expects a drawable resource id.
     */
    public void setDrawable(int drawable) {
        iconView.setImageResource(drawable);
    }

    public void setEmptyBackground(int color) {
        rootView.setBackgroundColor(color);
    }

}
