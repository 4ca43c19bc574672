package com.lorrenia.quasato.publish.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.PlayRecord;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The auto upload: the app's start schedules its job, and the job's run publishes the user's recording that was left unsent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AutoUploadJobServiceTest {

    @Test
    public void theScheduledJobPublishesAnUnsentRecording() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);

        JobInfo job = null;
        for (JobInfo pending : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (pending.getService().getClassName().equals(AutoUploadJobService.class.getName())) job = pending;
        }
        assertNotNull("the app's start schedules no auto upload", job);

        // the user signs in, as a sign-in stores it
        StandInLists.signIn("1001");
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingTime(System.currentTimeMillis());
        recording.setPublish(false);
        recording.setSaveLocal(false);
        long id = RecordingRepository.getInstance().saveRecording(recording);
        shadowOf(app).clearStartedServices();

        // the scheduler runs the job
        Robolectric.setupService(AutoUploadJobService.class).onStartJob(null);

        Intent publish = shadowOf(app).getNextStartedService();
        assertNotNull("the job publishes nothing", publish);
        assertEquals(BackgroundService.class.getName(), publish.getComponent().getClassName());
        assertEquals(id, publish.getLongExtra("publish_id", -1));
    }

    @Test
    public void theSessionsStartEventCarriesItsOwnIdAndTotal() throws Exception {
        StartApp.createApplication();
        StandInLists.signIn("1001");
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingTime(System.currentTimeMillis());
        recording.setPublish(false);
        recording.setSaveLocal(false);
        RecordingRepository.getInstance().saveRecording(recording);

        Robolectric.setupService(AutoUploadJobService.class).onStartJob(null);

        JSONObject start = null;
        for (int i = 0; i < 300 && start == null; i++) {
            for (PlayRecord log : DaoManager.INSTANCE.logsDao().loadAll()) {
                JSONObject event = new JSONObject(log.getTitle());
                if ("auto_upload".equals(event.optString("page")) && "start".equals(event.optString("obj"))) start = event.getJSONObject("params");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, start.getInt("total"));
        assertFalse("the start event has no session id", start.optString("task_session").isEmpty());
    }
}
