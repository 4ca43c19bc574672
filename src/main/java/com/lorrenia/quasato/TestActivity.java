/*
 * Shows a screen that loads one native ad into a PlayDetailAdView above a 100-row filler list.
 * onCreate builds the views, starts the Mobile Ads SDK and calls loadNativeAd; the refresh button
 * calls it as well. loadNativeAd disables the button while a request is pending, reads the mute
 * checkbox into the video options and sends the request only when this device counts as a test
 * device. The last loaded ad is kept in nativeAd so it can be destroyed when replaced or when the
 * activity ends.
 */
package com.lorrenia.quasato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorrenia.quasato.nativead.AdNetwork;
import com.lorrenia.quasato.nativead.bean.NativeAdBean;
import com.lorrenia.quasato.nativead.view.PlayDetailAdView;
import com.lorrenia.quasato.utils.TestDeviceUtils;

public class TestActivity extends AppCompatActivity {
    /**
     * The most recently loaded ad; it is destroyed before being replaced and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    private ListView listView;
    private CheckBox muteCheckBox;
    private TextView statusText;
    private PlayDetailAdView adView;
    private Button refreshButton;

    /**
     * Starts the screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids come from the ad module's resources.
        setContentView(com.lorrenia.quasato.ad.R.layout.test_ad_main);

        adView = findViewById(com.lorrenia.quasato.ad.R.id.play_detail_ad_view);
        listView = findViewById(com.lorrenia.quasato.ad.R.id.list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Fixed row count; the rows carry no data, so getItem returns null.
                return 100;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Builds a new row on every call without reusing convertView; -1 is MATCH_PARENT
                // and the height is 80 pixels.
                TextView textView = new TextView(TestActivity.this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, 80);
                textView.setLayoutParams(params);
                textView.setText("position" + position);
                return textView;
            }
        });
        // The initialization result is ignored, and the loadNativeAd call below does not wait for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        refreshButton = findViewById(com.lorrenia.quasato.ad.R.id.btn_refresh);
        muteCheckBox = findViewById(com.lorrenia.quasato.ad.R.id.cb_start_muted);
        statusText = findViewById(com.lorrenia.quasato.ad.R.id.tv_video_status);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNativeAd();
            }
        });
        loadNativeAd();
    }

    private void loadNativeAd() {
        // Stays disabled until the ad loads or fails, so requests cannot overlap.
        refreshButton.setEnabled(false);
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                Log.d("tag", unifiedNativeAd.getHeadline());
                // Destroys the previous ad before dropping its reference so its resources are
                // released.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;

                refreshButton.setEnabled(true);

                // Wraps the ad as a GOOGLE-network bean; the two empty strings and 1 are passed as
                // given before the ad object is attached and bound to the view.
                NativeAdBean nativeAdBean = new NativeAdBean(AdNetwork.GOOGLE, "", "", 1);
                nativeAdBean.setGoogAdEnity(unifiedNativeAd);
                adView.bindData(nativeAdBean);
            }
        });
        // The checkbox is read when each request is built, so a change applies to the next
        // refresh.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(muteCheckBox.isChecked()).build();
        // Asks for the custom mute-this-ad option and attaches the video options with AdChoices
        // placement 3.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(3).setVideoOptions(videoOptions).setRequestCustomMuteThisAd(true).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Re-enables refresh and shows the error code in a short toast.
                refreshButton.setEnabled(true);
                String error = "Failed to load native ad: " + errorCode;
                Toast.makeText(TestActivity.this, error, Toast.LENGTH_SHORT).show();

            }
        }).build();
        // Adds this device's test id to the request, then loads only if the request recognizes the
        // current device as a test device; otherwise it shows a toast and sends nothing.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(TestDeviceUtils.getTestDeviceId(this)).build();
        if (adRequest.isTestDevice(this)) {
            adLoader.loadAd(adRequest);
        } else {
            Toast.makeText(this, "devives not allow load", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the held ad before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
