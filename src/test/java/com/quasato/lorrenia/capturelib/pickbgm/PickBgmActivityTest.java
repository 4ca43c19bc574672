package com.quasato.lorrenia.capturelib.pickbgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturelib.pickbgm.ui.BgmSearchActivity;
import com.quasato.lorrenia.capturelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The background music picker, opened as the capture editor opens it: it shows the server's tabs and the first tab's songs; its search bar opens the search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PickBgmActivityTest {

    @Test
    public void showsTheTabsAndTheFirstTabsSongs() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/tabs",
                "{\"tabs\":[{\"name\":\"Hot picks\",\"key\":\"hot\",\"url\":\"/bgm/hot\"},{\"name\":\"New ones\",\"key\":\"new\",\"url\":\"/bgm/new\"}]}");
        StandInLists.post("/bgm/hot",
                "{\"items\":[{\"recording\":{\"sm_id\":\"31\",\"media_type\":\"audio\",\"duration\":95},\"user\":{\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Moon River\"}}]}");

        // as CaptureEditFragment.openBgmPicker opens it, with no music chosen yet
        Intent intent = new Intent(app, PickBgmActivity.class).putExtra("is_start_for_result", true).putExtra("pick_from", "captureEdit");
        PickBgmActivity screen = Robolectric.buildActivity(PickBgmActivity.class, intent).setup().get();
        StandInLists.awaitText(screen, "Hot picks");
        StandInLists.awaitText(screen, "New ones");
        StandInLists.awaitText(screen, "Moon River");
        assertFalse(screen.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.lyt_search).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(BgmSearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
