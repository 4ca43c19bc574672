/*
 * Shows a scrollable no-content state. The constructor inflates layout_no_content into this view
 * and caches its children. Setters change the texts, the star icon and the background. Taps on the
 * refresh area reach the caller's listener only while NetworkUtils2 reports a mobile or Wi-Fi
 * connection; otherwise the device settings are opened.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.NetworkUtils2;

public class LoadingView2 extends NestedScrollView {
    public FrameLayout contentLayout;
    public ImageView refreshIcon;
    public TextView titleText;
    public TextView messageText;
    public TextView refreshText;
    public LinearLayout refreshLayout;
    public ImageView starIcon;

    public LoadingView2(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Stretches the inflated content to at least this view's height, so a short layout still
        // fills the screen.
        setFillViewport(true);
        // Passing true attaches the layout as this scroll view's single child, so it must be
        // inflated only once.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_content, this, true);
        // These lookups must follow the inflate above, or each field is null and the setters below
        // throw.
        starIcon = findViewById(R.id.iv_star);
        titleText = findViewById(R.id.tv_message_1);
        messageText = findViewById(R.id.tv_message_2);
        refreshIcon = findViewById(R.id.iv_refresh);
        refreshText = findViewById(R.id.tv_refresh);
        refreshLayout = findViewById(R.id.ll_nodata_refresh);
        contentLayout = findViewById(R.id.ll_actvity_nodata);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * Sets the same label as setButtonText.
     */
    public void setReloadMessage(String message) {
        refreshText.setText(message);
    }

    public void setButtonText(String buttonText) {
        refreshText.setText(buttonText);
    }

    /**
     * True shows common_icon_api_error and false shows iv_no_signal.
     */
    public void setWaringIcon(boolean isShowWarning) {
        if (isShowWarning) {
            starIcon.setImageResource(R.drawable.common_icon_api_error);
        } else {
            starIcon.setImageResource(R.drawable.iv_no_signal);
        }
    }

    /**
     * Each call replaces the previous handler, and the listener must not be null, since it is
     * called without a check.
     */
    public void setOnButtonClickListener(final OnClickListener listener) {
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forward the click when a network connection is available
                if (NetworkUtils2.isConnectedToMobileOrWifi(getContext())) {
                    listener.onClick(v);
                } else {
                    DeviceUtils2.openSettings(getContext());
                }
            }
        });
    }

    public void hideRefreshLayout() {
        // GONE also frees the space the refresh area took in the layout.
        refreshLayout.setVisibility(GONE);
    }

    /**
     * Takes a packed ARGB color value, not a color resource id.
     */
    public void setWarmBackground(int color) {
        contentLayout.setBackgroundColor(color);
    }
}
