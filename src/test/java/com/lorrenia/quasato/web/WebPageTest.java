package com.lorrenia.quasato.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorrenia.config.AppConfig;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The web page loads its link under the link's title, and its JavaScript bridge takes calls from the app's own host only. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class WebPageTest {

    @Test
    public void loadsTheLinkAndBridgesTrustedPagesOnly() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String url = AppConfig.getWebBaseUrl() + "/v/help?title=Help&showNavigation=true";
        WebView web = open(app, first, url);
        TextView title = web.getRootView().findViewById(R.id.tv_title);
        assertEquals("Help", title.getText().toString());

        call(web, "setTitle", "{\"title\":\"From page\"}");
        assertEquals("From page", title.getText().toString());

        WebView other = open(app, first, "https://elsewhere.example/page?title=Other");
        TextView otherTitle = other.getRootView().findViewById(R.id.tv_title);
        call(other, "setTitle", "{\"title\":\"From page\"}");
        assertEquals("Other", otherTitle.getText().toString());
    }

    private static WebView open(Application app, Activity from, String url) {
        WebPage.start(from, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<WebPage> page = Robolectric.buildActivity(WebPage.class, intent).create().start();
        WebView web = page.get().findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // a device's WebView keeps the page's url after the onShow() script; Robolectric's takes the script
        ReflectionHelpers.setField(shadowOf(web), "originalUrl", url);
        return web;
    }

    private static void call(WebView web, String method, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("stJsHandler");
        java.lang.reflect.Method execute = bridge.getClass().getDeclaredMethod("execute", String.class, String.class, String.class);
        execute.setAccessible(true);
        execute.invoke(bridge, method, data, "1");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
