package com.lorrenia.quasato.locker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenia.quasato.locker.LockerScene;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The lock screen's recommended-content scene, for a signed-in user: the server has no live room to
 * recommend and one recording, which the scene lists, and its tap opens the recording's play page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LockScreenRecommendTest {

    @Test
    public void listsTheRecommendedRecordingAndItsTapOpensItsPlayPage() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.post("lockscreen/recommend", "{\"kind\":\"recording\",\"title\":\"Blue Sky\",\"text\":\"Dan sings\",\"action_url\":\"sm://playrecordingold?recordingId=r2\"}");

        LockScreenActivity.Launcher.launch(app, LockerScene.LockerSceneAccessor.getTypeRecommend());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StandInLists.awaitText(screen, "Blue Sky");
        StandInLists.awaitText(screen, "Dan sings");

        StandInLists.click(screen, "Blue Sky");
        Intent play = StandInLists.awaitStarted(app, PlayDetailActivity.class);
        assertEquals(PlayDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("r2", play.getStringExtra("recordingId"));
        assertTrue(screen.isFinishing());
    }
}
