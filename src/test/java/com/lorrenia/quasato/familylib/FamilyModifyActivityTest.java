package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** A family's info screen opens from its route, and its members row opens that family's members. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyModifyActivityTest {

    @Test
    public void opensFromItsRouteAndItsMembersRowOpensTheMembers() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://family/info?id=5", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyModifyActivity.class.getName(), opened.getComponent().getClassName());
        FamilyModifyActivity info = Robolectric.buildActivity(FamilyModifyActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(StartApp.texts(info.getWindow().getDecorView()).contains(info.getString(R.string.family_info_title)));

        info.findViewById(R.id.members_title).performClick();
        Intent members = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("5", members.getStringExtra("id"));
    }
}
