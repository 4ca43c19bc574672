/*
 * Developer screen for a network speed test. Tapping the test button creates a SpeedTester with
 * this activity as its listener, and the listener callbacks update a ring progress bar and a
 * throughput label. The testing flag blocks a second test while one is running.
 */
package com.lorrenia.quasato.test.develop;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.online.roomsong.SpeedTester;
import com.lorrenia.quasato.view.RingProgressBar;

public class TestActivitySpeed extends BaseActivity2 implements SpeedTester.SpeedListener {
    @BindView(R.id.rpb_test)
    RingProgressBar mRingProgressBar;
    @BindView(R.id.tv_test)
    TextView mTestView;
    @BindView(R.id.tv_info)
    TextView mTestInfoView;

    boolean testing = false;
    SpeedTester speedPresenter;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_layout);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_test})
    public void clickTestButton() {
        // Taps during a test are ignored; onSuccess or onFailure resets the flag.
        if(!testing) {
            speedPresenter = new SpeedTester(this);
            testing = true;
            mTestView.setText(R.string.loading);
            mRingProgressBar.setProgress(0);
            speedPresenter.setListener(this);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Capped at 97, so the ring reaches 100 only in onSuccess.
        mRingProgressBar.setProgress(progress > 97 ? 97 : progress);
    }

    @Override
    public void onSuccess(float costTime, float totalBytes) {
        mTestView.setText(R.string.retry);
        testing = false;
        mRingProgressBar.setProgress(100);
        // Dividing costTime by 1000 gives seconds, so 2,000,000 bytes in 4000 gives 500,000 per
        // second before formatting; with float division, a costTime of 0 yields Infinity instead
        // of throwing.
        mTestInfoView.setText(StringUtils.formatSize(totalBytes / (costTime / 1000)) + "B/s");
    }

    @Override
    public void onFailure(float costTime, float totalBytes) {
        mTestView.setText(R.string.retry);
        testing = false;
        mRingProgressBar.setProgress(0);
        mTestInfoView.setText(StringUtils.formatSize(totalBytes / (costTime / 1000)) + "B/s");
    }
}
