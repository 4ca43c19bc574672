// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): the part the three tab layouts share: a scrolling row of tabs, each a
// title and a hidden badge, with the selected one marked and underlined; a tap on a tab selects it
// and reports select, a tap on the selected tab reports reselect.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;

import java.util.List;

public abstract class TabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private com.flyco.tablayout.if_.c listener;
    private int currentTab;
    private boolean textAllCaps;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(Color.rgb(0xFF, 0x2D, 0x55));
    }

    void setTitles(List<String> titles) {
        tabs.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setGravity(Gravity.CENTER);
            title.setAllCaps(textAllCaps);
            int padding = dp(12);
            title.setPadding(padding, 0, padding, 0);
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            MsgView msg = new MsgView(getContext());
            msg.setVisibility(View.GONE);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setTextColor(Color.WHITE);
            msg.setBackgroundColor(Color.RED);
            tab.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.setOnClickListener(v -> onTabClick(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= titles.size()) currentTab = 0;
        updateTabSelection(currentTab);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) listener.c(position);
        } else {
            setCurrentTab(position);
            if (listener != null) listener.f(position);
        }
    }

    /** Marks the tab at position as selected, without telling the listener. */
    public void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = getTitleView(i);
            boolean selected = i == position;
            title.setSelected(selected);
            title.setTextColor(selected ? Color.BLACK : Color.GRAY);
        }
        invalidate();
    }

    public void setCurrentTab(int position) {
        updateTabSelection(position);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(com.flyco.tablayout.if_.c listener) {
        this.listener = listener;
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
        for (int i = 0; i < tabs.getChildCount(); i++) getTitleView(i).setAllCaps(textAllCaps);
    }

    public TextView getTitleView(int position) {
        return (TextView) ((FrameLayout) tabs.getChildAt(position)).getChildAt(0);
    }

    public MsgView getMsgView(int position) {
        if (position < 0 || position >= tabs.getChildCount()) return null;
        return (MsgView) ((FrameLayout) tabs.getChildAt(position)).getChildAt(1);
    }

    /** Shows the count on the tab's badge, in the given background colour. */
    public void showMsg(int position, int num, int color) {
        MsgView msg = getMsgView(position);
        if (msg == null) return;
        msg.setText(String.valueOf(num));
        msg.setBackgroundColor(color);
        msg.setVisibility(View.VISIBLE);
    }

    /** Shows the tab's badge as an empty dot. */
    public void showDot(int position) {
        MsgView msg = getMsgView(position);
        if (msg == null) return;
        msg.setText("");
        msg.setMinWidth(dp(8));
        msg.setMinHeight(dp(8));
        msg.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        MsgView msg = getMsgView(position);
        if (msg != null) msg.setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentTab);
        if (tab == null) return;
        canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), indicator);
    }
}
