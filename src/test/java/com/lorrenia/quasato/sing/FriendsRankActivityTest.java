package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.sing.activity.FriendsRankActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A song's friends ranking, opened as the song detail's "more" opens it, lists the friends' recordings of the song; back closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FriendsRankActivityTest {

    @Test
    public void listsTheFriendsRecordings() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/songs/12/chart/new-friends",
                "{\"recording\":{\"id\":\"33\",\"media_type\":\"audio\"},\"song\":{\"title\":\"Halo\"},\"user\":{\"user_id\":5,\"stage_name\":\"Mia\"}}");

        SongBean song = new SongBean();
        song.id = "12";
        song.title = "Halo";
        // as SongDetailDailyChartsFragment's "more" opens it
        Intent intent = new Intent(app, FriendsRankActivity.class).putExtra("songBean", song).putExtra("songId", "12");
        Activity rank = Robolectric.buildActivity(FriendsRankActivity.class, intent).setup().get();

        assertEquals("Halo", ((TextView) rank.findViewById(R.id.title_tv)).getText().toString());
        StandInLists.awaitText(rank, "Mia");
        rank.findViewById(R.id.back_iv).performClick();
        assertTrue(rank.isFinishing());
    }
}
