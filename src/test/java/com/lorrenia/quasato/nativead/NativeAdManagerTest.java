package com.lorrenia.quasato.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrenia.quasato.ads.AdConfigCache;
import com.lorrenia.quasato.bean.AdConfigBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's native ad, found by its place in the ad configs that ConfigManager keeps from the server: Google's SDK
 * (served) finds no Play services here, so nothing is requested, no callback fires and other pages' loads are not
 * held back; a Facebook config is told apart from Google's.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NativeAdManagerTest {

    @Test
    public void aPagesAdIsFoundByPlaceAndWithoutPlayServicesNothingIsRequested() {
        StartApp.createApplication();
        List<AdConfigBean> configs = new Gson().fromJson("[{\"place\":\"detail\",\"items\":[{\"id\":\"unit-1\",\"t\":\"google\"}]},"
                + "{\"place\":\"share\",\"items\":[{\"id\":\"unit-2\",\"t\":\"facebook\"}]}]", new TypeToken<List<AdConfigBean>>() { }.getType());
        AdConfigCache.INSTANCE.setAdConfigs(configs);

        AdConfigBean detail = NativeAdManager.INSTANCE.findAdConfig("detail");
        assertEquals("unit-1", detail.getAdUnitId());
        assertEquals(AdNetwork.GOOGLE, NativeAdManager.INSTANCE.resolveAdType(detail));
        assertEquals(AdNetwork.FACEBOOK, NativeAdManager.INSTANCE.resolveAdType(NativeAdManager.INSTANCE.findAdConfig("share")));
        assertNull(NativeAdManager.INSTANCE.findAdConfig("home"));

        List<Object> heard = new ArrayList<>();
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onAdLoaded(NativeAd result) {
                heard.add(result);
            }

            @Override
            public void onAdLoadFailed(int errorCode, AdNetwork adType) {
                heard.add(errorCode);
            }
        };
        NativeAdManager.INSTANCE.loadAd(detail.getRandomAdUnit(), "detail", AdNetwork.GOOGLE, callback, 1, () -> false);
        assertFalse(NativeAdManager.INSTANCE.getLoading());
        assertTrue(heard.isEmpty());
    }
}
