package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowChoreographer;

/** A video post opened with its id shows its author, text and likes from the post's answer; its author's name opens the profile. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class StandVideoActivityTest {

    @Test
    public void showsTheVideoPostAndItsAuthorsNameOpensTheProfile() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // the post's answer, kept whole by the API stand-in under the client's path
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/detail?sm_id=41",
                "{\"container_type\":\"sm\",\"sm\":{\"sm_id\":\"41\",\"sm_type\":\"video\",\"user_id\":\"9\","
                        + "\"user\":{\"id\":\"9\",\"stage_name\":\"Mira\"},\"text\":\"Sunset jam\",\"like_num\":12,"
                        + "\"videos\":[{\"width\":720,\"height\":1280}]}}");

        // The page's cover spins for as long as it shows (startSelfRotate re-queues itself), so
        // frames come at the display's pace, as on a device, and the test runs the looper for a
        // bounded time rather than to rest.
        ShadowChoreographer.setPaused(true);
        Activity video = Robolectric.buildActivity(StandVideoActivity.class,
                new Intent(first, StandVideoActivity.class).putExtra("sm_id", "41")).setup().get();

        StandInLists.awaitText(video, "Sunset jam");
        StandInLists.awaitText(video, "12");

        video.findViewById(com.lorrenia.quasato.R.id.user_name_view_tv_name).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("9", profile.getStringExtra("userId"));
    }
}
