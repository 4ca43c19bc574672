package com.lorrenia.quasato.common.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.push.database.PushRecord;
import com.lorrenia.quasato.push.database.PushSingleton;
import com.lorrenia.standin.StartApp;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The app's databases as the launch opens them (ApplicationLoader's config over the generated holder). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AppDatabaseHolderTest {

    @Before
    public void launch() {
        StartApp.createApplication();
    }

    @After
    public void tearDown() {
        FlowManager.destroy();
    }

    @Test
    public void recordingIsFoundByItsIdInTheAppDatabase() {
        assertEquals("app", FlowManager.getDatabase(Sentinel.class).getDatabaseName());
        RecordingModel model = new RecordingModel();
        model.setRecordingId("r1");
        model.setFilePath("/sdcard/r1.m4a");
        model.setStatus(2);
        assertTrue(model.save());

        RecordingModel found = RecordingModel.Companion.queryByRecordingId("r1");
        assertEquals("/sdcard/r1.m4a", found.getFilePath());
        assertEquals(2, found.getStatus());
        assertNull(RecordingModel.Companion.queryByRecordingId("r2"));
    }

    @Test
    public void alarmPushIsNotQueuedInTheNotificationDatabase() {
        assertEquals("notification", FlowManager.getDatabase(PushSingleton.class).getDatabaseName());
        PushRecord alarm = new PushRecord();
        alarm.setUniqueId("n1");
        alarm.setPushType("ALARM");
        assertEquals(0, alarm.insert());

        PushRecord like = new PushRecord();
        like.setUniqueId("n2");
        like.setPushType("like");
        assertTrue(like.insert() > 0);
    }
}
