package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Activity;

import com.lorrenia.framework.utils.DeepLinkHandler;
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

/** A family's members screen, opened from its route, lists the members the members request returns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp") // the list's rows below its taps in view
public class FamilyMembersActivityTest {

    @Test
    public void listsTheMembersTheRequestReturns() throws Exception {
        Application app = StartApp.createApplication();
        // a member of family 5 that the API stand-in keeps under the members path and gives back to its read
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/family/members",
                "{\"family_id\":\"5\",\"user\":{\"id\":41,\"name\":\"Member forty-one\"}}");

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
