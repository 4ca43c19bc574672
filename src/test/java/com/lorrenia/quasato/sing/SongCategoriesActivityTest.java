package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.sing.activity.SongCategoriesActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The song categories page, opened from its route, lists the categories the classification list returns. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SongCategoriesActivityTest {

    @Test
    public void listsTheCategoriesTheServerHas() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sing/classification-list",
                "{\"id\":1,\"name\":\"Moods\",\"type\":2,\"infos\":[{\"id\":3,\"name\":\"Love songs\"}]}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://singcategories", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SongCategoriesActivity.class.getName(), opened.getComponent().getClassName());
        Activity categories = Robolectric.buildActivity(SongCategoriesActivity.class, opened).setup().get();

        StandInLists.awaitText(categories, "Moods");
        StandInLists.awaitText(categories, "Love songs");
    }
}
