package com.lorrenia.quasato.hastagvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity;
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

/** The hashtag square, opened by its /hashtagsquare route, lists the topics the square request returned and opens one's link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class HashtagSummaryActivityTest {

    @Test
    public void theSquareListsTheTopicsAndItsCountOpensTheTopic() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        // a topic card the API stand-in keeps under the square path and gives back to the square request;
        // its one post is a video that lists no video (so no cover)
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/topic/square",
                ("{\"container_type\":\"topic_square\",\"topic\":{\"topic_id\":\"5\",\"name\":\"Morning songs\","
                    + "\"link\":\"sm://topic?topic_id=5\",\"sm_num\":12},"
                    + "\"sm_items\":[{\"container_type\":\"sm\",\"sm\":{\"sm_id\":\"41\",\"sm_type\":\"video\",\"videos\":[]}}]}"));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://hashtagsquare", null));
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(HashtagSummaryActivity.class.getName(), route.getComponent().getClassName());
        Activity square = Robolectric.buildActivity(HashtagSummaryActivity.class, route).setup().get();
        TextView name = null;
        for (int i = 0; i < 300 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            name = square.findViewById(R.id.hashtag_tv_name);
        }
        assertNotNull("the square shows no topic", name);
        assertEquals("Morning songs", name.getText().toString());
        TextView count = square.findViewById(R.id.hashtag_tv_num);
        assertEquals("12", count.getText().toString());

        shadowOf(app).clearNextStartedActivities();
        count.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the topic's count opens nothing", next);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
