package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** sm://propsquare opens a prop's video page with the prop the server holds; its shoot button downloads the prop and opens the recorder with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PropRecordingVideoActivityTest {

    @Test
    public void theRouteShowsThePropAndShootRecordsWithIt() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String pkg = StandInServers.start(app).api.url() + "/props/5.zip";
        StandInLists.putZip(pkg);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/props/detail?props_id=5",
                "{\"props\":{\"props_id\":5,\"name\":\"Cat Ears\",\"use_num\":12,\"version\":\"1\",\"file_url\":\"" + pkg + "\"}}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://propsquare?id=5", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PropRecordingVideoActivity.class.getName(), opened.getComponent().getClassName());
        PropRecordingVideoActivity props = Robolectric.buildActivity(PropRecordingVideoActivity.class, opened).setup().get();
        StandInLists.awaitText(props, "Cat Ears");

        props.findViewById(R.id.fl_btn).performClick();
        Intent record = StandInLists.awaitStarted(app, MixRecordActivity.class);
        assertEquals(MixRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("5", record.getStringExtra("key_props_id"));
    }
}
