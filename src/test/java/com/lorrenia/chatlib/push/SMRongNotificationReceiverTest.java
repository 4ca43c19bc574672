package com.lorrenia.chatlib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.List;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

/** With the chat on RongCloud, a Rong push of a private chat message while the IM connection is down is shown as a chat notification. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMRongNotificationReceiverTest {

    @Test
    public void aChatPushWhileOfflineIsShown() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        UserPreferences.INSTANCE.setImUseSMSdk(false); // the server's content config puts the chat on RongCloud
        PushNotificationMessage push = new PushNotificationMessage();
        push.setConversationType(RongPushClient.ConversationType.PRIVATE);
        push.setTargetId("2002");
        push.setSenderId("2002");
        push.setPushContent("Ann: are you singing tonight?");

        // as the Rong push service hands an arrived push to the receiver the manifest declares
        assertTrue(new SMRongNotificationReceiver().onNotificationMessageArrived(app, PushType.RONG, push));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Ann: are you singing tonight?", shadowOf(shown.get(0)).getContentText().toString());
    }
}
