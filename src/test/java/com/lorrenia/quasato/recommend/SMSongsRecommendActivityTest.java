package com.lorrenia.quasato.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SMMediaBean;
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

/** The page after a recording, opened through the recorder's route, recommends the songs the server recommends; close ends it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class, qualifiers = "h1600dp") // the list's rows below its taps in view
public class SMSongsRecommendActivityTest {

    @Test
    public void recommendsTheServersSongs() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/songs/recommend",
                "{\"id\":\"61\",\"title\":\"Halo\",\"artist\":\"Beyonce\"}");
        // as the recorder does while recording: the recommended songs are made ready
        RecorderRouter.prepareLoadSongsRecommendDatas();
        for (int i = 0; i < 300 && !RecorderRouter.isHaveSongRecommend(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        SMMediaBean recorded = new SMMediaBean();
        recorded.song.id = "12";
        recorded.song.title = "Someone like you";
        RecorderRouter.jumpToRecommend(first, recorded, "record");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SMSongsRecommendActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(SMSongsRecommendActivity.class, opened).setup().get();

        StandInLists.awaitText(page, "Halo");
        StandInLists.awaitText(page, "Beyonce");
        page.findViewById(R.id.imb_close).performClick();
        assertTrue(page.isFinishing());
    }
}
