/*
 * Runs the about screen. It shows the app version, a toolbar whose navigation icon closes the
 * screen, privacy and terms links, and three extra web-page rows that appear only for users
 * matched by country or build flavor. A hidden developer mode turns on when the version text is
 * tapped in a rapid burst. Once that mode is on, or in a debug build, the developer button appears
 * and the version text gains a multi-line device and audio report from buildDeviceInfo. Views are
 * bound in onCreate before any field is read.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.url.UrlBuilder;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.device.DevicePerformance;
import com.lorrenia.recorderinterfacelib.bean.DistortionModeBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.latency.AudioConfigManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.test.develop.DevelopActivity;

public class AboutActivity extends BaseActivity2 {

    @BindView(R.id.about_version_text)
    TextView versionText;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.btn_development)
    TextView mBtnDevelopment;
    @BindView(R.id.tmpay_info)
    View mPaytmInfo;
    @BindView(R.id.rl_about_us_layout)
    View mAboutUsLayout;
    @BindView(R.id.rl_contact_us_layout)
    View mContactUsLayout;
    @BindView(R.id.rl_about_policy_layout)
    View mPolicyLayout;

    /**
     * Number of quick taps counted so far in the current burst on the version text; reset to 0
     * whenever a burst starts or completes.
     */
    private int clickCount;
    /**
     * Time of the previous version tap in milliseconds. It starts at 0, so the first tap always
     * counts as a new burst.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding has to follow setContentView and come before versionText, mToolbar or any other
        // bound field is used below, since those fields are still null until then.
        ButterKnife.bind(this);
        QuasaToApplication.getAppComponent().inject(this);
        String versionStr = getString(R.string.Version) + ":" + DeviceUtils2.getVersionName();
        versionText.setText(versionStr);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });

        // Either the persisted developer flag or a debug build reveals the button and replaces the
        // plain version text set above with the version plus the device report.
        if (AppPreferences2.INSTANCE.getDevelopmentEnable2() || AppConfig.INSTANCE.isDebug()) {
            mBtnDevelopment.setVisibility(View.VISIBLE);
            versionText.setText(getString(R.string.Version) + ":" + DeviceUtils2.getVersionName() + "\n" + buildDeviceInfo());
        }
        // The listener is attached no matter what the visibility is, so the button works at once
        // when clickVersion reveals it later in the same session.
        mBtnDevelopment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, DevelopActivity.class);
                startActivity(intent);
            }
        });
        // The rows are shown and wired when the stored country code or the location country code
        // is "IN", or the flavor check passes. Otherwise they keep their layout visibility and get
        // no click listeners.
        if ("IN".equals(UserPreferences.instance.getCountryCode()) || "IN".equals(UserPreferences.instance.getLocationCountryCode()) || AppConfig.INSTANCE.isSargamFlavor()) {
            mAboutUsLayout.setVisibility(View.VISIBLE);
            mContactUsLayout.setVisibility(View.VISIBLE);
            mPolicyLayout.setVisibility(View.VISIBLE);
            // Method references fit View.OnClickListener because each open method takes the
            // clicked View, which it ignores.
            mAboutUsLayout.setOnClickListener(this::openAboutPage);
            mContactUsLayout.setOnClickListener(this::openContactPage);
            mPolicyLayout.setOnClickListener(this::openPolicyPage);
        }
    }

    private void openAboutPage(View view) {
        // The URL is the configured web base URL plus a fixed path and query, and it is handed to
        // DeepLinkHandler together with this activity as context.
        String webUrl = AppConfig.INSTANCE.getWebBaseUrl() + "/v/paytm-about?showBar=1&showNavigation=true&new=true";
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(AboutActivity.this, webUrl);
    }

    private void openContactPage(View view) {
        String webUrl = AppConfig.INSTANCE.getWebBaseUrl() + "/v/paytm-contact?showBar=1&showNavigation=true&new=true";
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(AboutActivity.this, webUrl);
    }

    private void openPolicyPage(View view) {
        String webUrl = AppConfig.INSTANCE.getWebBaseUrl() + "/v/paytm-policy?showBar=1&showNavigation=true&new=true";
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(AboutActivity.this, webUrl);
    }

    /**
     * Enables developer mode after a burst of taps, each no more than 500 ms after the previous
     * one. Trace: tap 1 (gap over 500) sets count 0; taps 2 to 11 raise it to 10; tap 12 takes the
     * else branch, stores the flag, shows the button and adds the device report. Any gap over 500
     * ms restarts the burst at tap 1.
     */
    @OnClick(R.id.about_version_text)
    public void clickVersion() {
        long newClickTime = System.currentTimeMillis();
        if (newClickTime - lastClickTime > 500) {
            lastClickTime = newClickTime;
            clickCount = 0;
            return;
        }

        lastClickTime = newClickTime;
        if (clickCount < 10) {
            clickCount++;
        } else {
            clickCount = 0;
            AppPreferences2.INSTANCE.setDevelopmentEnable(true);
            mBtnDevelopment.setVisibility(View.VISIBLE);
            versionText.setText(getString(R.string.Version) + ":" + DeviceUtils2.getVersionName() + "\n" + buildDeviceInfo());
        }
    }

    @OnClick(R.id.rl_settings_privacy)
    public void privacyPloicy() {
        // UrlBuilder receives the base privacy URL followed by key/value pairs, here a localized
        // title and showNavigation=true.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this, UrlBuilder.INSTANCE.build(
                AppConfig.INSTANCE.getPrivacyUrl(),
                "title",
                getString(R.string.privacy_policy),
                "showNavigation",
                "true"
        ));
    }

    @OnClick(R.id.rl_settings_service)
    public void termsService() {
        // Same pattern as privacyPloicy, with the terms URL and the localized terms title.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this, UrlBuilder.INSTANCE.build(
                AppConfig.INSTANCE.getTermsUrl(),
                "title",
                getString(R.string.Terms),
                "showNavigation",
                "true"
        ));
    }

    @Override
    public String getPageName() {
        return "about";
    }

    /**
     * Builds the text added under the version. Each line is "label : value" for build fields and
     * the configured buffer size. Three audio modes follow: the current audio config, the server
     * samplerate with the stored channel count, and the system info from NativeLibLoader. Each
     * mode goes through DistortionModeBean.build, and the performance class comes last. The report
     * is also logged at verbose level. It is rebuilt on every call from onCreate or clickVersion.
     */
    private String buildDeviceInfo() {
        StringBuilder infoBuilder = new StringBuilder("");
        int bufferSize = AudioConfigManager.getAudioConfig().getBufferSize();
        infoBuilder.append("Build Manufacturer" + " : " + Build.MANUFACTURER + "\n");
        infoBuilder.append("Build Model" + "  :  " + Build.MODEL + "\n");
        infoBuilder.append("Version Release" + "  :  " + Build.VERSION.RELEASE + "\n");
        infoBuilder.append("Build ID" + "  :  " + Build.ID + "\n");
        infoBuilder.append("BufferSize" + "  :  " + bufferSize + "\n");
        infoBuilder.append("Version Incremental" + "  :  " + Build.VERSION.INCREMENTAL + "\n");

        DistortionModeBean currentModeBean = DistortionModeBean.build(AudioConfigManager.getAudioConfig().getSamplerate(), AudioConfigManager.getAudioConfig().getRecordChannelCount());
        infoBuilder.append("Current Mode : " + currentModeBean.getMode() + ", Samplerate:" + currentModeBean.getSamplerate() + ", Channels:" + currentModeBean.getChannelCount() + "\n");

        DistortionModeBean retrofitModeBean = DistortionModeBean.build(RecordDataUtils.getInstance().getServerSamplerate(), AppPreferences.getInstance().getAudioRecorderChannelCount());
        infoBuilder.append("Server Mode : " + retrofitModeBean.getMode() + ", Samplerate:" + retrofitModeBean.getSamplerate() + ", Channels:" + retrofitModeBean.getChannelCount() + "\n");

        SystemAudioInfo systemAudioInfo = NativeLibLoader.getSystemAudioInfo(this);
        DistortionModeBean systemModeBean = DistortionModeBean.build(systemAudioInfo.getSamplerate(), systemAudioInfo.getRecordChannelCount());
        infoBuilder.append("System Mode : " + systemModeBean.getMode() + ", Samplerate:" + systemModeBean.getSamplerate() + ", Channels:" + systemModeBean.getChannelCount() + "\n");
        infoBuilder.append("Device Performance Class: " + DevicePerformance.getPerformanceLevel(this) + "\n");

        LogUtils.v("AboutActivity", "DeviceInfo = \n " + infoBuilder.toString());
        return infoBuilder.toString();
    }
}
