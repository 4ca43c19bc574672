package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.sing.activity.SingersActivity;
import com.lorrenia.quasato.sing.activity.SortSingersActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The artists page, opened from its route, lists the artist labels the tags request returns; a label opens its singers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SingersActivityTest {

    @Test
    public void listsTheLabelsAndOpensTheOneClicked() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sing/tags",
                "{\"label_list\":[{\"id\":\"4\",\"text\":\"Female singers\",\"url\":\"/sing/labels/4\"}]}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://artists", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SingersActivity.class.getName(), opened.getComponent().getClassName());
        Activity singers = Robolectric.buildActivity(SingersActivity.class, opened).setup().get();
        StandInLists.awaitText(singers, "Female singers");

        StandInLists.click(singers, "Female singers");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sorted = shadowOf(app).getNextStartedActivity();
        assertEquals(SortSingersActivity.class.getName(), sorted.getComponent().getClassName());
        assertEquals("/sing/labels/4", sorted.getStringExtra("actionUrl"));
        assertEquals("Female singers", sorted.getStringExtra("actionTitle"));
    }
}
