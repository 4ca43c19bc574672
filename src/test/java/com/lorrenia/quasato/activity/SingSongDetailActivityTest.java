package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The song detail, opened as the song lists open it, shows its pages and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SingSongDetailActivityTest {

    @Test
    public void opensWithItsPagesAndGoesBack() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);

        ActivityJumpUtil.openSongDetailFull(main, "Hello", "101", 0, null, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(SingSongDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pages = detail.findViewById(R.id.vp_song);
        assertTrue(pages.getAdapter().getCount() > 0);

        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("101", intent.getStringExtra("songId"));
    }
}
