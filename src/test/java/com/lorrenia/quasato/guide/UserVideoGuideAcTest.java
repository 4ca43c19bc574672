package com.lorrenia.quasato.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.guide.newuser.NewUserGuideFragment;
import com.lorrenia.quasato.guide.newuser.VideoUserGuide;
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


/**
 * The first video guide of a new user, as VideoUserGuide.showIfNeeded opens it: with guide videos
 * from the server it opens the guide screen, which marks the guide as shown and shows the videos,
 * and its close ends the guide.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UserVideoGuideAcTest {

    @Test
    public void opensWithTheServersVideosAndCloses() throws Exception {
        Application app = StartApp.createApplication();
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/guide/recordings",
                "{\"container_id\":\"c1\",\"container_type\":\"recording\"}");

        Activity from = Robolectric.setupActivity(Activity.class);
        VideoUserGuide.Companion.showIfNeeded("1001", from);
        Intent opened = null;
        for (int i = 0; i < 300 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(UserVideoGuideAc.class.getName(), opened.getComponent().getClassName());
        UserVideoGuideAc guide = Robolectric.buildActivity(UserVideoGuideAc.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppPreferences2.INSTANCE.getHadShownUserGuide());
        NewUserGuideFragment videos = (NewUserGuideFragment) guide.getSupportFragmentManager().findFragmentById(R.id.lyt_video);
        assertTrue(videos.isAdded());
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.rtl_vp_guide_videos)).getAdapter().getCount());
        guide.findViewById(R.id.iv_close).performClick();
        assertTrue(guide.isFinishing());
    }
}
