package com.lorrenia.quasato.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.sing.activity.CategorySongListActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A category's songs, opened from its route with the category's id and title, are listed from the category's song list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CategorySongListActivityTest {

    @Test
    public void listsTheCategorysSongs() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // the category's answer, kept whole by the API stand-in (an earlier client route takes its path)
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sing/classification-list/info?info_id=3",
                "{\"item\":{\"songs\":[{\"id\":\"55\",\"title\":\"Someone like you\",\"artist\":\"Adele\"}]}}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://categorysongs?category_id=3&actionTitle=Love", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CategorySongListActivity.class.getName(), opened.getComponent().getClassName());
        Activity songs = Robolectric.buildActivity(CategorySongListActivity.class, opened).setup().get();

        StandInLists.awaitText(songs, "Love");
        StandInLists.awaitText(songs, "Someone like you");
        StandInLists.awaitText(songs, "Adele");
    }
}
