package com.lorrenia.quasato;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.chatlib.SMSelfChatHelper;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The splash starts the service that hears the app swiped out of the recents: it disconnects the chat and stops. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class OnClearFromRecentServiceTest {

    @Test
    public void swipingTheAppAwayDisconnectsTheChat() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        StartApp.launch(app);
        Intent started = null;
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getComponent() != null && OnClearFromRecentService.class.getName().equals(s.getComponent().getClassName())) started = s;
        }
        assertNotNull("the splash starts no OnClearFromRecentService", started);
        ServiceController<OnClearFromRecentService> service = Robolectric.buildService(OnClearFromRecentService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !SMSelfChatHelper.Companion.getInstance().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the signed-in user's chat never connected", SMSelfChatHelper.Companion.getInstance().isConnected());

        // what Android calls when the user swipes the app's task out of the recents
        service.get().onTaskRemoved(new Intent(Intent.ACTION_MAIN));
        for (int i = 0; i < 100 && SMSelfChatHelper.Companion.getInstance().isConnected(); i++) {
            Thread.sleep(50);
        }
        assertFalse(SMSelfChatHelper.Companion.getInstance().isConnected());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
