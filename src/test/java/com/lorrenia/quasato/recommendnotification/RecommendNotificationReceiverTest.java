package com.lorrenia.quasato.recommendnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.activity.SplashActivity;
import com.lorrenia.standin.StartApp;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A tap on the recommendation notification sends its open intent: the receiver opens the recommended post through the splash link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class RecommendNotificationReceiverTest {

    @Test
    public void theOpenActionOpensThePostThroughTheSplash() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // as RecommendNotificationManager.bindOpenIntent builds it
        app.sendBroadcast(new Intent(app, RecommendNotificationReceiver.class)
                .setAction("com.lorrenia.quasato.action.recommend.open")
                .putExtra("key_sm_id", "7788")
                .putExtra("key_twitter_type", "recording"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7788", open.getStringExtra("sm_id"));
    }
}
