package com.lorrenia.quasato.general.album.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoUploaderTest {
    @Test
    public void aPhotoWhoseFileIsMissingFailsAgainOnEachRetry() {
        final List<Integer> failures = new ArrayList<>();
        AlbumManager.getInstance().addListener(new AlbumManager.UploadListener() {
            @Override
            public void onUploadStart(UserAlbum.UserAlbumPhoto photo) {
            }

            @Override
            public void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errorCode, String msg) {
                failures.add(errorCode);
            }

            @Override
            public void onUploadSuccess(UserAlbum.UserAlbumPhoto photo) {
            }
        });
        UserAlbum.UserAlbumPhoto photo = new UserAlbum.UserAlbumPhoto();
        photo.rowId = 1;
        photo.uploaded = false;
        photo.localPath = "/sdcard/no_such_photo.jpg";

        PhotoUploader.getInstance().uploadPhoto(photo);
        PhotoUploader.getInstance().uploadPhoto(photo);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, failures.size());
        assertEquals(AlbumManager.ERROR_FILE_NOT_FOUND, (int) failures.get(1));
    }
}
