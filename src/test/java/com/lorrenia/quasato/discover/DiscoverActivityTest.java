package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.common.CommonUtils;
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
 * The discover screen (which nothing in the app opens) holds the discover page, whose presenter
 * starts with it and shows the server's sections; its search opens the search screen and its back
 * button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DiscoverActivityTest {

    @Test
    public void showsTheServersSectionsSearchesAndCloses() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.post("/api/v17/android/smd/" + CommonUtils.getLanguage() + "/phone/" + CommonUtils.getTimeZone() + "/discover",
                "{\"container_type\":\"hashtag_list\",\"container_title\":\"Trending tags\","
                        + "\"hashtag_list\":{\"hashtag_list\":[{\"name\":\"#duet\",\"posts_num\":3}]}}");

        Activity discover = Robolectric.buildActivity(DiscoverActivity.class, new Intent(app, DiscoverActivity.class)).setup().get();
        StandInLists.awaitText(discover, "Trending tags");
        StandInLists.awaitText(discover, "#duet");

        discover.findViewById(R.id.imb_search).performClick();
        assertEquals(SearchActivity.class.getName(), StandInLists.awaitStarted(app, SearchActivity.class).getComponent().getClassName());
        discover.findViewById(R.id.iv_discover_finish).performClick();
        assertTrue(discover.isFinishing());
    }
}
