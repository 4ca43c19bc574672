package com.quasato.lorrenia.capturelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.photoalbum.MatisseActivity;
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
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
 * permission (the user allows it), opens the photo album and steps aside; the album's picture,
 * picked, is posted and the post shows on its author's profile.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMMediaBridgeActivityTest {

    @Test
    public void theAlbumLinkOpensThePhotoAlbumWhosePictureIsPosted() throws Exception {
        Application app = StartApp.createApplication();
        // a user who has picked the content language and signed up by email
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        String author = StandInLists.await(new EmailRegisterPresenter().register("pat@example.org", "emailed-token", "pw")).user.userID;
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // the link PostEntranceActivity's album choice opens
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, SmLinks.Builder.publishLibrary(), null));
        Activity album = StartApp.follow(app, main);

        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(MatisseActivity.class, album.getClass());

        // the album lists the device's picture, newest, and its video; the picture is picked, edited and written about
        RecyclerView media = album.findViewById(com.lorrenia.photoalbum.R.id.rv_media);
        assertEquals(2, media.getAdapter().getItemCount());
        media.getChildAt(0).performClick();
        album.findViewById(com.lorrenia.photoalbum.R.id.tv_done).performClick();
        Activity edit = StartApp.follow(app, album);
        edit.findViewById(R.id.tv_next_capturelib_fragment_picture_edit).performClick();
        Activity post = StartApp.follow(app, edit);
        assertTrue(post.getClass().getName(), post instanceof PicassoActivity);
        StandInLists.views(post.getWindow().getDecorView(), EditText.class).get(0).setText("Sunset at the pier");

        // sent (its picture uploaded first: a picture post is published only with it), it shows on the profile
        post.findViewById(com.lorrenia.quasato.R.id.btn_next).performClick();
        Activity after = StartApp.follow(app, post);
        ActivityJumpUtil.openProfile(after, author, null);
        StandInLists.awaitDrawn(StartApp.follow(app, after), "Sunset at the pier");
    }
}
