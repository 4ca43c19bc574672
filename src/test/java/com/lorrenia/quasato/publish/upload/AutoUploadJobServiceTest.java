package com.lorrenia.quasato.publish.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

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
}
