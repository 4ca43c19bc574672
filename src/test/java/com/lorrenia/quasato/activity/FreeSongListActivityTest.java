package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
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


/** The free song list (BaseSingActivity's path, which the VIP list shares) shows its hot and new tabs and the songs the server lists. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FreeSongListActivityTest {

    @Test
    public void showsTheServersHotSongsAndItsBackArrowCloses() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/" + CommonUtils.getLanguage()
                + "/phone/" + CommonUtils.getTimeZone() + "/songs/free/hot",
                "{\"id\":\"301\",\"title\":\"Morning Tide\",\"artist\":\"Lia\"}");

        Activity free = Robolectric.buildActivity(FreeSongListActivity.class, new Intent(app, FreeSongListActivity.class)).setup().get();
        assertEquals(app.getString(R.string.sing_title_free), ((TextView) free.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pages = free.findViewById(R.id.fragmentSinglistViewPager);
        assertEquals(2, pages.getAdapter().getCount());

        View screen = free.getWindow().getDecorView();
        for (int i = 0; i < 300 && screen.findViewById(R.id.common_song_item_author) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Thread.sleep(20);
        }
        assertEquals("Lia", ((TextView) screen.findViewById(R.id.common_song_item_author)).getText().toString());

        free.findViewById(R.id.back_iv).performClick();
        assertTrue(free.isFinishing());
    }
}
