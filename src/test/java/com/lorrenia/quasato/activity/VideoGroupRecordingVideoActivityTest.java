package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel;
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


/** sm://video_groupsquare opens a video template's page with the template the server holds; its shoot button downloads the template and opens the recorder with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class VideoGroupRecordingVideoActivityTest {

    @Test
    public void theRouteShowsTheTemplateAndShootRecordsWithIt() throws Exception {
        Application app = StartApp.createApplication();
        // a device with 4 GB, as templates ask for (Robolectric reports none)
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        String pkg = StandInServers.start(app).api.url() + "/templates/7.zip";
        StandInLists.putZip(pkg);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/video/tpl/detail?tpl_id=7",
                "{\"tpl\":{\"tpl_id\":7,\"name\":\"Duet Split\",\"use_num\":3,\"version\":\"1\",\"file_url\":\"" + pkg + "\"}}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://video_groupsquare?id=7", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoGroupRecordingVideoActivity.class.getName(), opened.getComponent().getClassName());
        VideoGroupRecordingVideoActivity group = Robolectric.buildActivity(VideoGroupRecordingVideoActivity.class, opened).setup().get();
        StandInLists.awaitText(group, "Duet Split");

        group.findViewById(R.id.fl_btn).performClick();
        Intent record = StandInLists.awaitStarted(app, MixRecordActivity.class);
        assertEquals(MixRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("6", record.getStringExtra("mode"));
        assertEquals(7L, ((CaptureGroupModel) record.getParcelableExtra("capture_group_model")).getId());
    }
}
