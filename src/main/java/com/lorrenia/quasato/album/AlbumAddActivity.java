/*
 * Runs a full-window chooser that takes a photo from the camera, the gallery or the user's own
 * album, crops it and hands it to a caller-supplied AlbumAddCallback. The caller puts the callback
 * in the static pendingCallback before starting the screen, and onCreate moves it into the
 * instance field and clears the static. After cropping, the callback's removePhoto decides whether
 * to close at once or to wait; a matching upload success, or a PhotoHolder emitted on
 * CacheManager, then goes to startUpload, whose returned task keeps the screen open while
 * finishTask lets the callback close it. Failures go through handleUploadError, which either
 * closes the screen or reopens the options dialog, and each finish notifies the callback.
 */
package com.lorrenia.quasato.album;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.dialog.AlertDialogBuilder;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.album.AlbumPresenter;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.base.PhotoHolder;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.event.RefreshTask;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

/**
 * 相册选择器，启动前把回调存入静态变量即可
 */

public class AlbumAddActivity extends BaseActivity2 implements ActivityCompat.OnRequestPermissionsResultCallback, AlbumManager.UploadListener {
    /**
     * 160dp converted to pixels once when the class loads; passed twice when building each crop
     * request.
     */
    private static final int cropSize = ResourceUtils.dpToPx(160);

    /**
     * Handoff slot that onCreate reads and clears, so each callback serves one screen and is not
     * kept in the static field afterwards.
     */
    public static AlbumAddCallback pendingCallback = null;
    /**
     * Each option clears this flag; finishIfDismissed closes the screen only while it is true.
     */
    private boolean optionsShown = false;
    /**
     * Set after the current user's album is opened so that onResume can close this screen if the
     * user returns before any PhotoHolder is emitted.
     */
    private boolean returnPending = false;
    /**
     * Photo from the last crop; upload events are matched to it by rowId.
     */
    private UserAlbum.UserAlbumPhoto uploadingPhoto;

    private STLoadingView loadingView;
    /**
     * Path returned by ImageUtils.openCamera, read back when the camera result arrives.
     */
    private String cameraPath;
    private AlbumContract.View2 albumPresenter;
    private AlbumAddCallback callback;
    private AlertDialogBuilder optionsDialog;
    /**
     * Passed to startUpload so the callback can close this screen itself.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            AlbumAddActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_add);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = (STLoadingView) findViewById(R.id.album_add_loading);

        // Built without a view; here it only turns the cropped Uri into a photo.
        albumPresenter = new AlbumPresenter(null);
        // Registered for upload events until onDestroy removes it.
        AlbumManager.getInstance().addListener(this);
        callback = pendingCallback;
        pendingCallback = null;
        showOptions();

        // A PhotoHolder emitted on CacheManager cancels the pending-return check, shows the
        // loading view and uploads its photo directly, without cropping.
        addDisposable(CacheManager.getInstance().observe(PhotoHolder.class).subscribe(new Consumer<PhotoHolder>() {
            @Override
            public void accept(PhotoHolder photo) throws Exception {
                returnPending = false;
                loadingView.setVisibility(View.VISIBLE);
                uploadPhoto(photo.photo);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On coming back from the album chooser, the screen closes if the options dialog is still
        // flagged as shown.
        if (returnPending) {
            finishIfDismissed();
        }
    }

    @Override
    protected void onDestroy() {
        AlbumManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void showOptions() {
        boolean isDismissible = true;
        String title = null;

        // Without a callback the dialog is dismissible and uses the default title; an empty title
        // from the callback also falls back to the default.
        if (callback != null) {
            title = callback.getTitleText();
            isDismissible = callback.isDismissible();
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.album_manager_choose_title);
        }

        // The dialog is built only once; later calls, such as after an upload error, show the
        // existing one again.
        if (optionsDialog == null) {
            optionsDialog = new AlertDialogBuilder(this, title, isDismissible, new AlertDialogBuilder.DialogActionListener() {
                @Override
                public void takePhoto() {
                    optionsShown = false;

                    if (callback != null) {
                        callback.setMode(1);
                    }

                    // Request code 10 ties the answer to onRequestPermissionsResult, which opens
                    // the camera when the permission is granted.
                    if (ContextCompat.checkSelfPermission(AlbumAddActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AlbumAddActivity.this, new String[]{Manifest.permission.CAMERA}, 10);
                    } else {
                        cameraPath = ImageUtils.openCamera(AlbumAddActivity.this);
                    }
                }

                @Override
                public void chooseFromLibrary() {
                    optionsShown = false;

                    if (callback != null) {
                        callback.setMode(2);
                    }

                    ImageUtils.pickImageFromGallery(AlbumAddActivity.this);
                }

                @Override
                public void chooseFromAlbum() {
                    optionsShown = false;

                    if (callback != null) {
                        callback.setMode(3);
                    }

                    // The album is opened with AlbumMode.create(2), and returnPending is set only
                    // after the launch because onResume checks it when the user returns.
                    AlbumMode mode = AlbumMode.create(2);
                    ActivityJumpUtil.openCurrentUserAlbum(AlbumAddActivity.this, mode);
                    returnPending = true;
                }

                @Override
                public void chooseBackAlbumCover() {
                }

                @Override
                public void chooseBackVideoFrame() {
                }
            });
            optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The check runs before the flag is set, so a dismissal that follows a chosen
                    // option does not close the screen, and the flag is true again for later
                    // checks.
                    finishIfDismissed();
                    optionsShown = true;
                }
            });
        } else {
            optionsDialog.show();
        }
        optionsShown = true;
    }

    private void finishIfDismissed() {
        if (optionsShown) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result from a cancelled request or any other request code finishes
        // the screen.
        if (10 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraPath = ImageUtils.openCamera(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled crop, closes the screen.
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            switch (requestCode) {
                // picked from the gallery
                case 1:
                    if (data != null) {
                        Uri sourceUri = data.getData();
                        if (sourceUri != null) {
                            // Gallery and camera build the same crop request into a new cache
                            // file; one call gets 9 and 16 when the callback's mode is 0 or 2, and
                            // 1 and 1 otherwise or with no callback, so AlbumActivity's mode 1
                            // gives 1 and 1.
                            CropImage.activity(sourceUri)
                                    .f(1)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .c(90)
                                    .setOutputUri(createCropFile())
                                    .c(cropSize, cropSize)
                                    .f(callback != null && (callback.getMode() == 0 || callback.getMode() == 2) ? 9 : 1, callback != null && (callback.getMode() == 0 || callback.getMode() == 2) ? 16 : 1)
                                    .d(640, 640)
                                    .start(this);
                        } else {
                            handleUploadError(AlbumManager.ERROR_CODE_107);
                        }
                    } else {
                        LogUtils.warn("get gallery photo failed");
                        handleUploadError(AlbumManager.ERROR_CODE_107);
                    }
                    break;
                // taken with the camera
                case 2:
                    // An empty cameraPath, or a path that yields no Uri, is reported as
                    // ERROR_CODE_107.
                    if (!TextUtils.isEmpty(cameraPath)) {
                        Uri fileUri = FileUtils.getFileUri(cameraPath);
                        if (fileUri != null) {
                            CropImage.activity(fileUri)
                                    .f(1)
                                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .c(90)
                                    .setOutputUri(createCropFile())
                                    .c(cropSize, cropSize)
                                    .f(callback != null && (callback.getMode() == 0 || callback.getMode() == 2) ? 9 : 1, callback != null && (callback.getMode() == 0 || callback.getMode() == 2) ? 16 : 1)
                                    .d(640, 640)
                                    .start(this);
                        } else {
                            handleUploadError(AlbumManager.ERROR_CODE_107);
                        }
                    } else {
                        handleUploadError(AlbumManager.ERROR_CODE_107);
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    if (data != null) {
                        Uri result = CropImage.getActivityResult(data).getUri();
                        if (result != null) {
                            if (callback != null) {
                                // A RefreshTask is emitted first; then removePhoto decides whether
                                // to close now (true) or to keep the loading view up until upload
                                // events for this rowId arrive (false).
                                CacheManager.getInstance().emit(new RefreshTask());
                                uploadingPhoto = albumPresenter.createPhotoFromUri(result);
                                if (!callback.removePhoto(uploadingPhoto)) {
                                    // upload failed or not finished we should wait
                                    loadingView.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        } else {
                            handleUploadError(AlbumManager.ERROR_CODE_107);
                        }
                    } else {
                        handleUploadError(AlbumManager.ERROR_CODE_107);
                    }
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    /**
     * Names the file after the current millisecond and retries until createNewFile makes a file
     * that did not exist, so two crops in the same millisecond still get separate files; an
     * IOException makes it return null, which is then used as the output Uri.
     */
    protected Uri createCropFile() {
        File dest;
        Uri uri = null;
        try {
            do {
                dest = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
            } while (!dest.createNewFile());
            uri = Uri.fromFile(dest);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public void onUploadStart(UserAlbum.UserAlbumPhoto photo) {
        // Events for other photos are ignored; equal rowId is what links an event to this screen's
        // photo.
        if (uploadingPhoto != null && photo != null && uploadingPhoto.rowId == photo.rowId) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errorCode, String message) {
        if (uploadingPhoto != null && photo != null && uploadingPhoto.rowId == photo.rowId) {
            handleUploadError(errorCode);
        }
    }

    /**
     * With a callback, hides the loading view and lets handlesError choose between closing and
     * reopening the options dialog; with no callback, the screen closes.
     */
    private void handleUploadError(int errorCode) {
        if (callback != null) {
            loadingView.setVisibility(View.GONE);
            if (callback.handlesError(errorCode)) {
                finish();
            } else {
                showOptions();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onUploadSuccess(UserAlbum.UserAlbumPhoto photo) {
        // A finished upload of the cropped photo is handed on to the callback's startUpload.
        if (uploadingPhoto != null && photo != null && uploadingPhoto.rowId == photo.rowId) {
            uploadPhoto(photo);
        }
    }

    /**
     * A non-null task is kept with the activity's disposables and the screen stays open; a null
     * task, or no callback at all, closes it.
     */
    private void uploadPhoto(UserAlbum.UserAlbumPhoto photo) {
        io.reactivex.disposables.Disposable disposable = null;
        if (callback != null) {
            disposable = callback.startUpload(photo, finishTask);
        }

        if (disposable != null) {
            addDisposable(disposable);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, from any path, tells the callback before closing the screen with no
        // transition animation.
        if (callback != null) {
            callback.onFinished();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading view is visible, so the screen cannot be left that way
        // while it is waiting.
        if (loadingView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void applyStatusBarStyle() {

    }

    /**
     * Contract the launcher supplies through pendingCallback; setMode receives 1 for camera, 2 for
     * gallery and 3 for the user's album.
     */
    public interface AlbumAddCallback {
        // return true to close the screen right away
        // or return false to keep waiting for the upload
        boolean removePhoto(UserAlbum.UserAlbumPhoto photo);

        // return the upload task to keep, or null to close the screen
        io.reactivex.disposables.Disposable startUpload(UserAlbum.UserAlbumPhoto photo, Runnable finishTask);

        // handle error, return true if you want to close Activity
        // return false if you want to keep the popup on the screen
        boolean handlesError(int errorCode);

        // called with the option the user picked
        void setMode(int mode);

        // the mode that decides the crop aspect ratio
        int getMode();

        // called when the screen finishes
        void onFinished();

        // provide the title text in the options dialog
        String getTitleText();

        // whether the options dialog can be dismissed
        boolean isDismissible();
    }
}
