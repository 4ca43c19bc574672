package com.lorrenia.ktvlib.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The room album adds a photo that the camera and the crop hand back, uploaded to the room. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BuildAlbumFragmentTest {

    @Test
    public void aPhotoCroppedAfterTheCameraCoveredTheAlbumIsUploaded() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        StandInLists.post("ktv/photos/get-upload-urls", "{\"photo_upload_url\":[{\"photo_id\":7,\"upload_url\":\""
                + AppPreferences2.INSTANCE.getTestUrl() + "/uploads/album-7\"}]}");
        RoomExtraBean extra = new RoomExtraBean();
        extra.room = new RoomBean();
        extra.room.id = 42;
        extra.canEditBasic = true;
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        BuildAlbumFragment album = BuildAlbumFragment.newInstance(extra);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, album).commitNow();

        // the camera, then the crop screen, cover the album; the crop hands back its photo
        host.pause().stop();
        File cropped = File.createTempFile("cropped", ".jpg");
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        host.restart();
        album.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, Uri.fromFile(cropped), null, null, null, 0, 1)));
        host.resume();

        for (int i = 0; i < 200 && !(album.photos.size() == 1 && album.photos.get(0).uploaded); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(album.photos.size() == 1 && album.photos.get(0).uploaded);
    }
}
