package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.List;

/** The contests page, opened from its route (the discover tab's), lists the contests the contest request returns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ContestActivityTest {

    @Test
    public void listsTheContestsTheServerHas() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // a contest the API stand-in keeps under the discover tab's contest path
        StandInLists.post("/api/v17/android/smd/"
                + CommonUtils.getLanguage() + "/phone/" + CommonUtils.getTimeZone() + "/contest",
                "{\"id\":5,\"title\":\"Summer duet contest\",\"status\":1}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://contests", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContestActivity.class.getName(), opened.getComponent().getClassName());
        Activity contests = Robolectric.buildActivity(ContestActivity.class, opened).setup().get();
        List<String> texts = null;
        for (int i = 0; i < 40 && (texts == null || !texts.contains("Summer duet contest")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = StartApp.texts(contests.getWindow().getDecorView());
        }
        assertTrue(String.valueOf(texts), texts.contains("Summer duet contest"));
    }
}
