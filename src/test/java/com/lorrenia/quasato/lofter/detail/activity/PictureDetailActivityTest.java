package com.lorrenia.quasato.lofter.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.model.FollowEvent;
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
import java.util.List;

/** A picture post's detail, opened as a profile's photo opens it, shows the post the API gives for its id. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PictureDetailActivityTest {

    @Test
    public void theDetailShowsThePostsDescription() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        // a picture post the API stand-in keeps under the image path and gives back to a read of its image_id
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/image?image_id=5",
                ("{\"image\":{\"image_id\":\"5\",\"user_id\":\"9\",\"desc\":\"Sunset over the bay\",\"categories\":[]},"
                    + "\"user\":{\"id\":\"9\",\"stage_name\":\"Lena\"}}"));

        // as PhotoBinder opens it from a profile's photo
        PictureDetailActivity.Companion.start(from, "5");
        Intent opened = shadowOf(from).getNextStartedActivity();
        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, opened).setup().get();
        List<String> texts = null;
        for (int i = 0; i < 40 && (texts == null || !texts.contains("Sunset over the bay")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts = StartApp.texts(detail.getWindow().getDecorView());
        }
        assertTrue(String.valueOf(texts), texts.contains("Sunset over the bay"));
    }

    @Test
    public void followingSomeoneElseLeavesTheAuthorsFollowButton() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/image?image_id=6",
                ("{\"image\":{\"image_id\":\"6\",\"user_id\":\"9\",\"desc\":\"Harbour lights\",\"categories\":[]},"
                    + "\"user\":{\"id\":\"9\",\"stage_name\":\"Lena\"}}"));
        PictureDetailActivity.Companion.start(from, "6");
        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandInLists.awaitText(detail, "Harbour lights");
        String follow = detail.getString(R.string.FOLLOW);
        assertEquals(follow, ((TextView) detail.findViewById(R.id.v_follow)).getText().toString());

        // the user follows someone else, elsewhere in the app, while the picture stays open
        RxBus.getInstance().post(new FollowEvent("77", true, "profile"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(follow, ((TextView) detail.findViewById(R.id.v_follow)).getText().toString());
    }
}
