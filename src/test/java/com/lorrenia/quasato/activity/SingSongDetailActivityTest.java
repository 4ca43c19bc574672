package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.quasato.profile.rank.RecordingRankDetailActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

/**
 * The song detail, opened as the song lists open it, shows its pages and its back arrow closes it; the rank bar shows
 * once a chart gives the user a rank, and its button sings the song or, for a top rank, shares it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SingSongDetailActivityTest {

    @Test
    public void opensWithItsPagesAndGoesBackAndARankShowsTheBarWhoseButtonSingsOrShares() throws Exception {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);

        ActivityJumpUtil.openSongDetailFull(main, "Hello", "101", 0, null, "");
        Activity detail = StartApp.follow(app, main);
        Intent intent = detail.getIntent();

        ViewPager pages = detail.findViewById(R.id.vp_song);
        assertTrue(pages.getAdapter().getCount() > 0);
        assertFalse(detail.findViewById(R.id.bt_sing_start).isShown()); // no chart gave a rank

        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("101", intent.getStringExtra("songId"));
        assertSame(main, StartApp.follow(app, detail));

        // a chart that gives the user a rank: the bar shows, its button sings the song
        UserManager.INSTANCE.getCurrentUser().stageName = "Mia";
        StandInLists.post("songs/72", "{\"id\":\"72\",\"title\":\"Blue Sky\"}");
        String chart = "/api/v17/android/smd/{language}/phone/{density}/songs/72/chart/new-daily";
        StandInLists.post(chart, "{\"rank_detail\":{\"rank\":{\"is_top\":false,\"title\":\"No. 3 today\"}}}");

        ActivityJumpUtil.openSongDetailFull(main, "Blue Sky", "72", 0, null, "");
        detail = StartApp.follow(app, main);
        StandInLists.awaitText(detail, "No. 3 today");
        assertEquals(List.of("SING", "Mia", "No. 3 today"), StartApp.texts(detail.findViewById(R.id.rl_daily_is_top))); // no family: its strip, title and role hidden
        detail.findViewById(R.id.bt_sing_start).performClick();
        Activity recorder = StartApp.follow(app, detail);
        assertEquals(MixRecordActivity.class, recorder.getClass());
        assertEquals("72", ((SMMediaBean) recorder.getIntent().getParcelableExtra("container data")).getSongId());

        // a top rank: the button shares, opening the rank detail of the user's recording
        StandInLists.post(chart, "{\"rank_detail\":{\"rank\":{\"is_top\":true,\"title\":\"No. 1 today\"},"
                + "\"recording_detail\":{\"recording\":{\"id\":\"r9\"}}}}");
        ActivityJumpUtil.openSongDetailFull(recorder, "Blue Sky", "72", 0, null, "");
        detail = StartApp.follow(app, recorder);
        StandInLists.awaitText(detail, "SHARE");
        detail.findViewById(R.id.bt_sing_start).performClick();
        Activity rank = StartApp.follow(app, detail);
        assertEquals(RecordingRankDetailActivity.class, rank.getClass());
        assertEquals("r9", rank.getIntent().getStringExtra("recordingId"));
    }
}
