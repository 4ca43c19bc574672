package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** A family's members screen, opened from its route, lists the members the members request returns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyMembersActivityTest {

    @Test
    public void listsTheMembersTheRequestReturns() throws Exception {
        Application app = StartApp.createApplication();
        // a member of family 5 that the API stand-in keeps under the members path and gives back to its read
        HttpURLConnection post = (HttpURLConnection) new URL(PlaceholderInterceptor.replacePlaceholders(AppPreferences2.INSTANCE.getTestUrl()
                + "/api/v17/android/%7Bflavor%7D/%7Blanguage%7D/phone/%7Bdensity%7D/family/members")).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"family_id\":\"5\",\"user\":{\"id\":41,\"name\":\"Member forty-one\"}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://family/members?id=5", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyMembersActivity.class.getName(), opened.getComponent().getClassName());
        FamilyMembersActivity members = Robolectric.buildActivity(FamilyMembersActivity.class, opened).setup().get();
        List<String> texts = null;
        for (int i = 0; i < 40 && (texts == null || !texts.contains("Member forty-one")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = StartApp.texts(members.getWindow().getDecorView());
        }
        assertTrue(String.valueOf(texts), texts.contains("Member forty-one"));
    }
}
