package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A web link marked new=false opens the in-app web view on that page with the app's parameters; its back arrow returns to the home screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheLinkAndGoesBackHome() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String link = "http://127.0.0.1/event?promotion_id=12&new=false";
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, link, null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("webViewActId"));

        Activity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(link + "&device="));

        web.findViewById(R.id.back_iv).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesOpenAppLinks() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String songLink = "sm://songdetail?songId=7&songTitle=Song";

        WebView outside = openPage(app, first, "http://outside.example/page");
        shadowOf(outside).getWebViewClient().shouldOverrideUrlLoading(outside, songLink);
        assertNull(shadowOf(app).getNextStartedActivity());

        WebView own = openPage(app, first, "http://127.0.0.1/event");
        shadowOf(own).getWebViewClient().shouldOverrideUrlLoading(own, songLink);
        Intent song = shadowOf(app).getNextStartedActivity();
        assertEquals(SingSongDetailActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("7", song.getStringExtra("songId"));
    }

    private static WebView openPage(Application app, Activity from, String url) {
        WebViewActivity.start(from, url, null);
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return web.findViewById(R.id.webview);
    }
}
