/*
 * Shows the party lobby screen. setContentView triggers onContentChanged, which binds the views
 * with ButterKnife, so the title can be set there. Back finishes the activity, search opens room
 * search through ActivityJumpUtil, and the page view is logged with the caller's source.
 */
package com.lorrenia.ktvlib;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;

public class LobbyActivity extends BaseActivity2 {
    @BindView(R.id.back_iv)
    ImageView mImgBackward;
    @BindView(R.id.search_iv)
    ImageView mImgSearch;
    @BindView(R.id.title_tv)
    TextView mTxtTitle;
    @Override
    public String getSource() {
        return getIntent().getStringExtra("source");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktv_lobby);
        EventLogger.getInstance().logPageView(getPageName(), null, getSource(), null);
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
        mTxtTitle.setText(R.string.party_lobby_title);
    }

    @OnClick
    public void clickBack(View v) {
        finish();
    }

    @OnClick
    public void clickSearch(View v) {
        ActivityJumpUtil.openSearchRoom(this);
    }

    @Override
    public String getPageName() {
        return "party_home";
    }
}
