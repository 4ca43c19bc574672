package com.lorrenia.quasato.discover;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.quasato.common.CommonUtils;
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

/**
 * The discover page's star and wealth charts (the wealth chart's rows read the same user row layout as the star
 * chart's) list the server's users side by side, and a user's row opens that user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DiscoverChartsTest {

    @Test
    public void listsEachChartsUsersAndOpensTheTappedProfile() throws Exception {
        Application app = StartApp.createApplication();
        String path = "/api/v17/android/smd/" + CommonUtils.getLanguage() + "/phone/" + CommonUtils.getTimeZone() + "/discover";
        StandInLists.post(path, "{\"container_type\":\"user_starlight_chart\",\"container_title\":\"Star chart\","
                + "\"user_starlight_chart\":{\"user_list\":[{\"id\":\"2\",\"stage_name\":\"Bob\"}]}}");
        StandInLists.post(path, "{\"container_type\":\"user_wealth_chart\",\"container_title\":\"Wealth chart\","
                + "\"user_wealth_chart\":{\"user_list\":[{\"id\":\"2\",\"stage_name\":\"Bob\"},{\"id\":\"3\",\"stage_name\":\"Cy\"}]}}");

        Activity discover = Robolectric.buildActivity(DiscoverActivity.class, new Intent(app, DiscoverActivity.class)).setup().get();
        StandInLists.awaitText(discover, "Star chart");
        StandInLists.awaitText(discover, "Wealth chart");
        StandInLists.awaitText(discover, "2. Cy");
        assertEquals(2, StartApp.texts(discover.getWindow().getDecorView()).stream().filter("1. Bob"::equals).count());

        StandInLists.click(discover, "2. Cy");
        Intent profile = StandInLists.awaitStarted(app, ProfileActivity.class);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("userId"));
    }
}
