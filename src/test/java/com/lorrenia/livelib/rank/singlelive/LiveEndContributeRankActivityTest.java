package com.lorrenia.livelib.rank.singlelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.view.View;

import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;


import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The ranking shown when a live ends, as LiveNavigator opens it: it lists the gifters the server ranks for that live. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveEndContributeRankActivityTest {

    @Test
    public void listsTheLivesGiftersTheServerRanks() throws Exception {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        // the live's top gifter, as the server ranks it
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/live/ranking/star/2002",
                "{\"rank_score\":\"120\",\"user_info\":{\"user_id\":3003,\"stage_name\":\"Mira Vale\"}}");

        LiveNavigator.jumpToEndContributeRank(room, "2002", "25", 9L);
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveEndContributeRankActivity.class.getName(), opened.getComponent().getClassName());
        Activity end = Robolectric.buildActivity(LiveEndContributeRankActivity.class, opened).setup().get();
        View screen = end.getWindow().getDecorView();
        boolean listed = false;
        for (int i = 0; i < 300 && !listed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            listed = StartApp.texts(screen).contains("Mira Vale");
        }
        assertTrue(StartApp.texts(screen).toString(), listed);
    }
}
