package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorrenia.quasato.R;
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

/** The VIP song list (which nothing in the app opens) shows the server's VIP songs under its title; its search opens the search screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class VIPSongListActivityTest {

    @Test
    public void showsTheServersVipSongsAndOpensSearch() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.post("/api/v17/android/smd/" + CommonUtils.getLanguage()
                + "/phone/" + CommonUtils.getTimeZone() + "/songs/vip/hot",
                "{\"id\":\"302\",\"title\":\"Velvet Hour\",\"artist\":\"Noor\"}");

        Activity vip = Robolectric.buildActivity(VIPSongListActivity.class, new Intent(app, VIPSongListActivity.class)).setup().get();
        assertEquals(app.getString(R.string.sing_title_vip), ((TextView) vip.findViewById(R.id.title_tv)).getText().toString());
        StandInLists.awaitText(vip, "Velvet Hour");

        vip.findViewById(R.id.search_iv).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }
}
