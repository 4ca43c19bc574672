package com.lorrenia.quasato.publish.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** Editing a published recording's info: done hands the edit to the cover upload service and goes on to the share page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UpdateRecordInfoActivityTest {

    @Test
    public void doneSendsTheEditAndOpensTheSharePage() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        shadowOf(app).clearNextStartedActivities();
        // the app's route for it, as the recorder's module calls it
        ModuleRouter.INSTANCE.open("app", "/recorder/jump2UpdateRecordInfoActivity", from, false, "321", new PublishRecordBean());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateRecordInfoActivity.class.getName(), opened.getComponent().getClassName());
        UpdateRecordInfoActivity screen = Robolectric.buildActivity(UpdateRecordInfoActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.tv_done_activity_update_record_info).performClick();
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the edit screen stays open", screen.isFinishing());
        Intent upload = shadowOf(app).getNextStartedService();
        assertNotNull("done starts no upload", upload);
        assertEquals(UploadRecordingCoverService.class.getName(), upload.getComponent().getClassName());
        assertEquals("321", upload.getStringExtra("recordingId"));
        Intent share = shadowOf(app).getNextStartedActivity();
        assertNotNull("done opens no share page", share);
        assertEquals("321", share.getStringExtra("id"));
    }
}
