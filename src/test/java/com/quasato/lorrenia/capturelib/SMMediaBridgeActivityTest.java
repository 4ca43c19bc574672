package com.quasato.lorrenia.capturelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.photoalbum.MatisseActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The post entrance's album choice: its link opens the media bridge, which asks for the storage
 * permission (the user allows it), opens the photo album and steps aside.
 */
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
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // the link PostEntranceActivity's album choice opens
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.publishLibrary(), null));
        Activity album = StartApp.follow(app, main);

        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(MatisseActivity.class, album.getClass());
    }
}
