package com.lorrenia.quasato.push.miuipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.List;

/** A Xiaomi pass-through push for the signed-in user, handed to the service as MiMessageReceiver hands it, is stored and shown as a notification. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MiMessageServiceTest {

    @Test
    public void aPushForTheUserIsShown() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        String push = "{\"unique_id\":\"p-1\",\"kind\":\"follow\",\"title\":\"New follower\",\"text\":\"Ann follows you\","
                + "\"target_user_id\":\"1001\",\"media_type\":0,\"valid_end\":" + (System.currentTimeMillis() / 1000 + 86400) + "}";

        // as MiMessageReceiver.onReceivePassThroughMessage starts it
        Robolectric.buildService(MiMessageService.class, new Intent(app, MiMessageService.class).putExtra("key_data", push))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            shown = shadowOf(manager).getAllNotifications();
        }

        assertEquals(1, shown.size());
        assertEquals("New follower", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Ann follows you", shadowOf(shown.get(0)).getContentText().toString());
    }
}
