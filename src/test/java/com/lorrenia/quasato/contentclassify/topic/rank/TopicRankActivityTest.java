package com.lorrenia.quasato.contentclassify.topic.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.list.PageResponse;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The hot topics screen, opened by the app's /topic/rank route, lists the ranked topics and opens one's link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TopicRankActivityTest {

    @Test
    public void theRankListsTheTopicsAndATapOpensTheTopic() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        // a topic the API stand-in keeps under the rank path and gives back to the rank request
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/topic/rank",
                "{\"topic_id\":\"5\",\"name\":\"Morning songs\",\"link\":\"sm://topic?topic_id=5\"}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://topic/rank", null));
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicRankActivity.class.getName(), route.getComponent().getClassName());
        Activity rank = Robolectric.buildActivity(TopicRankActivity.class, route).setup().get();
        TextView name = null;
        for (int i = 0; i < 40 && name == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            name = rank.findViewById(R.id.topic_name);
        }
        assertNotNull("the rank shows no topic", name);
        assertTrue(name.getText().toString(), name.getText().toString().contains("Morning songs"));
        assertEquals("1", ((TextView) ((View) name.getParent()).findViewById(R.id.tv_rank)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        ((View) name.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tapped topic opens nothing", next);
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loadingMoreReadsThePageThatTheCallbackNames() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // the next page, served where the previous page's callback points
        String callback = AppPreferences2.INSTANCE.getTestUrl() + "/sm/topic/rank/page/2";
        StandInLists.put(callback, "{\"topics\":[{\"topic_id\":\"7\",\"name\":\"Evening songs\"}]}".getBytes(StandardCharsets.UTF_8));

        PageResponse<TopicModel> page = StandInLists.await(new TopicRankDataSource().fetch(false, callback));

        assertEquals(1, page.items.size());
        assertEquals("Evening songs", page.items.get(0).name);
    }
}
