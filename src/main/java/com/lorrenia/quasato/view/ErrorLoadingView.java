/*
 * Frame layout that inflates the no-content layout into itself and exposes its star icon, two
 * message texts and refresh container. Every constructor ends in the three-argument one, which
 * runs initView, so the child fields are bound as soon as construction finishes. Callers then
 * adjust the content through the getters and hook the refresh action through
 * setOnRefreshClickListener.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class ErrorLoadingView extends FrameLayout {

    @BindView(R.id.iv_star)
    ImageView starIv;

    @BindView(R.id.tv_message_1)
    TextView titleTv;

    @BindView(R.id.tv_message_2)
    TextView contentTv;

    @BindView(R.id.ll_nodata_refresh)
    LinearLayout refreshLay;

    public ErrorLoadingView(Context context) {
        this(context, null);
    }

    public ErrorLoadingView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ErrorLoadingView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        initView();
    }

    /**
     * Inflation must come first: ButterKnife.bind finds the children by id, and attaching them to
     * this view is what puts them in the tree it searches.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_no_content, this, true);
        ButterKnife.bind(this);
    }

    public ImageView getStarIv() {
        return starIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getContentTv() {
        return contentTv;
    }

    public LinearLayout getRefreshLay() {
        return refreshLay;
    }

    /**
     * The listener is set on the refresh container as a whole rather than on a single child inside
     * it.
     */
    public void setOnRefreshClickListener(View.OnClickListener listener) {
        refreshLay.setOnClickListener(listener);
    }
}
