package com.lorrenia.quasato.push.positionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.App;
import com.lorrenia.quasato.push.PushNotificationHelperKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A push notification swiped away fires its delete intent: the receiver drops it from the queue kept for the next unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationDeleteReceiverTest {

    @Test
    public void aSwipedPushLeavesTheCachedQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.INSTANCE = app;
        NotificationBean bean = new NotificationBean();
        bean.title = "New follower";
        bean.text = "Ann follows you";
        bean.mediaType = 0;

        PushNotificationHelperKt.sendPushNotification(app, bean);
        assertEquals(1, PushPositionManager.INSTANCE.getNotificationCacheQueue().size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(bean.getLocalPushId());
        assertNotNull(shown.deleteIntent);

        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, PushPositionManager.INSTANCE.getNotificationCacheQueue().size());
    }
}
