/*
 * Shows the contribution ranking at the end of a live by hosting a SingleLiveRankFragment in
 * fl_container and reacting to its callback. initViews reads the user id, live id and star count
 * from the launching intent. It then either reuses a fragment the fragment manager has already
 * restored or creates and adds a new one, and in both cases makes this activity its listener. When
 * the fragment calls onCallbackUrl, the guide tip is made visible and filled from the callback
 * string or, if that is empty, from the stored star count.
 */
package com.lorrenia.livelib.rank.singlelive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.livelib.R;

/**
 * 直播结束页面显示的贡献排行榜
 */
public class LiveEndContributeRankActivity extends BaseActivity2 implements SingleLiveRankFragment.SingleLiveRankListener {

    private SingleLiveRankFragment rankFragment;
    private TextView tvGuide;
    /**
     * Holds the star count for the guide tip. initViews overwrites it with the intent extra, which
     * is null when the extra is absent.
     */
    private String stars = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end_contribute_rank);
        initViews();
    }

    @Override
    protected void onDestroy() {
        rankFragment = null;
        super.onDestroy();
    }

    private void initViews() {
        String userId = getIntent().getStringExtra("userId");
        long liveId = getIntent().getLongExtra("liveId", 0);
        stars = getIntent().getStringExtra("KEY_STARS");
        tvGuide = findViewById(R.id.live_guide_list_tip);
        findViewById(R.id.imb_backward).setOnClickListener(this::onBackClick);

        // After a configuration change the fragment manager re-creates the fragment in
        // fl_container. It is reused here and only its listener is attached again, because adding
        // another would put a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SingleLiveRankFragment) {
            rankFragment = (SingleLiveRankFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
            rankFragment.setListener(this);
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (rankFragment == null) {
            // The user id arrives as a string and is parsed with StringUtils.parseLong. liveId is
            // 0 when the extra is missing.
            rankFragment = SingleLiveRankFragment.newInstance(StringUtils.parseLong(userId), liveId);
            rankFragment.setListener(this);
        }
        ft.add(R.id.fl_container, rankFragment);
        ft.commit();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The callback text wins. With callbackUrl "abc" the tip shows "abc". With an empty
     * callbackUrl and stars "12" it shows the formatted guide string built from 12. If both are
     * empty the view still becomes visible but keeps its previous text.
     */
    private void showGuideTip(String stars, String callbackUrl) {
        tvGuide.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(callbackUrl)) {
            tvGuide.setText(callbackUrl);
        } else {
            if (!TextUtils.isEmpty(stars))
                tvGuide.setText(ResourceUtils.getFormattedString(R.string.live_list_guide_tip, stars));
        }
    }

    @Override
    public void onCallbackUrl(String callback) {
        showGuideTip(stars, callback);
    }
}
