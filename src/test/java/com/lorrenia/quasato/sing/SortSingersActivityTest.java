package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.lorrenia.quasato.R;

import com.lorrenia.quasato.sing.activity.SortSingersActivity;
import com.lorrenia.quasato.util.ActivityJumpUtil;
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
 * A label's singers, opened as the artists page opens them, are listed under their letters from the label's url; the
 * letters' side bar scrolls to a letter.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SortSingersActivityTest {

    @Test
    public void listsTheLabelsSingersByLetter() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // the label's url is the server's own (no client route types it): its answer is kept whole
        StandInLists.post("/sing/labels/4", "{\"artist_list\":[{\"id\":\"9\",\"name\":\"Adele\"}]}");

        ActivityJumpUtil.openSortSingers(first, "Female singers", "/sing/labels/4", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SortSingersActivity.class.getName(), opened.getComponent().getClassName());
        Activity singers = Robolectric.buildActivity(SortSingersActivity.class, opened).setup().get();

        StandInLists.awaitText(singers, "Female singers");
        StandInLists.awaitText(singers, "Adele");
        StandInLists.awaitText(singers, "A");
    }

    @Test
    public void theLettersSideBarScrollsToTheLetterTouched() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        StringBuilder artists = new StringBuilder("{\"id\":\"99\",\"name\":\"Zed\"}");
        for (int i = 0; i < 40; i++) {
            artists.append(",{\"id\":\"").append(i).append("\",\"name\":\"Anna ").append(i).append("\"}");
        }
        StandInLists.post("/sing/labels/5", "{\"artist_list\":[" + artists + "]}");
        ActivityJumpUtil.openSortSingers(first, "Singers", "/sing/labels/5", null);
        Activity singers = Robolectric.buildActivity(SortSingersActivity.class, StandInLists.awaitStarted(app, SortSingersActivity.class))
                .setup().get();
        StandInLists.awaitText(singers, "Anna 0");
        assertFalse(StartApp.texts(singers.getWindow().getDecorView()).contains("Zed"));

        // the bar holds A and Z: a touch on its lower half is Z
        View bar = singers.findViewById(R.id.quickSideBarView);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 0.75f, 0));
        assertTrue(singers.findViewById(R.id.quickSideBarTipsView).isShown());
        StandInLists.awaitText(singers, "Zed");
    }
}
