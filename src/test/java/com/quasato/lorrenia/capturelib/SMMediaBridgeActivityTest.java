package com.quasato.lorrenia.capturelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.photoalbum.MatisseActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The post entrance's album choice: its link opens the media bridge, which opens the photo album and steps aside. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMMediaBridgeActivityTest {

    @Test
    public void theAlbumLinkOpensThePhotoAlbum() {
        Application app = StartApp.createApplication();
        // a signed-in user who has picked the content language, as a sign-in stores it
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).clearNextStartedActivities();

        // the link PostEntranceActivity's album choice opens
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.publishLibrary(), null));
        Intent bridgeIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SMMediaBridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        // started from the home screen, in its task
        ActivityController<SMMediaBridgeActivity> controller = Robolectric.buildActivity(SMMediaBridgeActivity.class, bridgeIntent);
        shadowOf(controller.get()).setIsTaskRoot(false);
        SMMediaBridgeActivity bridge = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent album = shadowOf(app).getNextStartedActivity();
        assertNotNull("the bridge opens no album", album);
        assertEquals(MatisseActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(bridge.isFinishing());
    }
}
