package com.lorrenia.quasato.push.positionmanage;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.quasato.push.PushNotificationHelperKt;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A push still in the tray is posted again, as new, when the user unlocks the phone (the system's user-present broadcast). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NotificationObservableTest {

    @Test
    public void unlockingPostsAWaitingPushAgain() {
        Application app = StartApp.createApplication();
        NotificationBean bean = new NotificationBean();
        bean.title = "New follower";
        bean.text = "Ann follows you";
        PushNotificationHelperKt.sendPushNotification(app, bean);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(bean.getLocalPushId());

        long unlocked = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();

        Notification again = shadowOf(manager).getNotification(bean.getLocalPushId());
        assertNotSame("the push was not posted again", shown, again);
        assertTrue(again.when >= unlocked);
    }
}
