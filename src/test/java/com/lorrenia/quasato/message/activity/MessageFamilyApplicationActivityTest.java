package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The family applications page lists the requests to join one's family; agreeing to one sends it and marks it agreed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageFamilyApplicationActivityTest {

    @Test
    public void itListsTheJoinRequestsAndAgreesToOne() throws Exception {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/family/join-messages",
                "{\"family_id\":3,\"update_time\":1700000000,\"user\":{\"id\":\"42\",\"name\":\"Ann\"}}");

        MessageFamilyApplicationActivity.Launcher.launch(first); // as the family join notice opens it
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageFamilyApplicationActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MessageFamilyApplicationActivity.class, started).setup().get();

        StandInLists.awaitText(page, "Notification subtype family join msg Ann");
        StandInLists.click(page, "Notification subtype family btn str");

        StandInLists.awaitText(page, "Notification subtype family btn agreed str");
    }
}
