package com.lorrenia.quasato.publish.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.publish.upload.PublishTask;
import com.lorrenia.quasato.publish.upload.PublishTaskManager;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** An upload's notification: a publish task that starts shows it, and swiping it away goes through the receiver and drops it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class UploadNotificationReceiverTest {

    @Test
    public void aStartedUploadShowsItsNotificationAndDismissingItDropsIt() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        List<UploadNotificationEvent> events = new ArrayList<>();
        CacheManager.getInstance().observe(UploadNotificationEvent.class).subscribe(events::add);

        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingTime(System.currentTimeMillis());
        long id = RecordingRepository.getInstance().saveRecording(recording);
        // as the publish flow hands the recording's upload to the task manager
        PublishTaskManager.getInstance().addTask(new PublishTask(id, "me", 0, "task", UploadState.STATE_INIT, null));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationItem item = UploadNotificationManager.INSTANCE.findActiveNotification();
        assertNotNull("the started upload shows no notification", item);
        assertEquals(id, item.getRecordingId());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(item.getId());
        assertNotNull(shown);

        // the user swipes it away: the system sends its delete intent
        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UploadNotificationManager.INSTANCE.findById(item.getId()));
        assertEquals(new UploadNotificationEvent(item.getId(), 3), events.get(events.size() - 1));
    }
}
