/*
 * Launches the camera and gallery pickers and turns their results into local file paths. Each
 * launch first subscribes to the Observable returned by request.d for a permission name, and calls
 * startActivityForResult only when the emitted Boolean is true. Request codes are 1 for image
 * picks, 2 for camera capture and 3 for mixed image and video picks, which the caller's result
 * handler must tell apart. The camera methods choose the output file up front and return its path
 * at once, before the photo exists, so the caller keeps it until the result arrives. Returned Uris
 * are resolved with getPathFromUri, or, for Google Photos Uris, copied into a new local JPEG by
 * getFilePathFromUriAsync.
 */
package com.lorrenia.framework.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.for_.do_.c;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.BaseFragment2;
import com.lorrenia.framework.router.AppRouter;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * Creates an empty file in the app's external Pictures directory, or throws IOException if it
     * cannot. The name is "JPEG_", then the yyyyMMdd_HHmmss time and an underscore, and
     * createTempFile adds random digits and ".jpg", so two calls in the same second still get
     * distinct files.
     */
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    public static String createImageFileName() {
        Date nowDate = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg.
        // Unlike createImageFile, no file is created and the name repeats within one second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String newName = dateFormat.format(nowDate) + ".jpg";
        return newName;
    }

    /* The same jobs under the names that callers use (PhotoUtils). */
    public static void pickPhoto(Activity activity) {
        pickImageFromGallery(activity);
    }

    public static String takePhoto(Activity activity) {
        return openCamera(activity);
    }

    /**
     * True only for Google Photos content Uris. These are copied with copyToLocal instead of being
     * resolved with getPath.
     */
    public static boolean needCopy(Uri uri) {
        return isGooglePhotosUri(uri);
    }

    public static Observable<String> copyToLocal(Uri uri) {
        return getFilePathFromUriAsync(uri);
    }

    public static String getPath(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String openCamera(Activity activity) {
        AppRouter.forceFinishLive();
        c request = new c(activity);
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File localFile = null;
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), createImageFileName());
            fileUri = Uri.fromFile(localFile);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File localDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            localFile = new File(localDir, createImageFileName());
            fileUri = FileUriUtils.getProviderUri(activity, localFile);
        } else {
            try {
                localFile = createImageFile(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (localFile != null) {
                fileUri = FileUriUtils.getProviderUri(activity, localFile);
            }
        }
        // If the file could not be created, no EXTRA_OUTPUT is set and the method returns null.
        if (fileUri != null)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // The lambda runs only when the Observable emits, so the path returned below is known
        // before the camera app opens.
        request.d(Manifest.permission.CAMERA)
                .subscribe(grant -> {startCameraIntent(activity, intent, grant);});
        return localFile == null ? null : localFile.getPath();
    }

    private static void startCameraIntent(Activity activity, Intent intent, Boolean grant) throws Exception {
        // A false grant only logs a warning, and a missing camera app is logged rather than
        // thrown.
        if (grant) {
            try {
                // Request code 2 marks a camera result in the Activity's onActivityResult.
                activity.startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                LogUtils.verbose("activity not found", e.toString());
            }
        } else {
            LogUtils.warn("grant camera permission fail");
        }
    }

    public static String openCameraForFragment(BaseFragment2 baseFragment) {
        AppRouter.forceFinishLive();
        c request = new c(baseFragment.getActivity());
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File localFile = null;
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), createImageFileName());
            fileUri = Uri.fromFile(localFile);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            File localDir = baseFragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            localFile = new File(localDir, createImageFileName());
            fileUri = FileUriUtils.getProviderUri(baseFragment.getActivity(), localFile);
        } else {
            try {
                localFile = createImageFile(baseFragment.getActivity());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (localFile != null) {
                // Unlike openCamera, this branch builds the FileProvider Uri itself with the
                // authority packageName + ".fileprovider". That authority must match the provider
                // the app declares.
                fileUri = FileProvider.getUriForFile(baseFragment.getActivity(), baseFragment.getActivity().getPackageName() + ".fileprovider", localFile);
            }
        }
        if (fileUri != null)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        request.d(Manifest.permission.CAMERA)
                .subscribe(grant -> {
                    startCameraIntentForFragment(baseFragment, intent, grant);
                });

        return localFile == null ? null : localFile.getPath();
    }

    private static void startCameraIntentForFragment(BaseFragment2 baseFragment, Intent intent, Boolean grant) throws Exception {
        if (grant) {
            try {
                // Starting from the fragment routes the result to the fragment's onActivityResult
                // rather than the Activity's.
                baseFragment.startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                LogUtils.verbose("activity not found", e.toString());
            }
        } else {
            LogUtils.warn("grant camera permission fail");
        }
    }

    public static void pickImageFromGallery(Activity activity) {
        // 先检查权限
        c request = new c(activity);
        // Gallery access is gated on READ_EXTERNAL_STORAGE, and nothing is launched until the
        // Observable emits true.
        request.d(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(grant -> {startPickImageIntent(activity, grant);});
    }

    private static void startPickImageIntent(Activity activity, Boolean grant) throws Exception {
        if (grant) {
            // GET_CONTENT with CATEGORY_OPENABLE limits choices to images that can be opened as a
            // stream. The result comes back under request code 1.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                LogUtils.verbose("activity not found", e.toString());
            }
        } else {
            LogUtils.warn("grant camera permission fail");
        }
    }

    public static void pickMediaFromGallery(Activity activity) {
        c request = new c(activity);
        request.d(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(grant -> {startPickMediaIntent(activity, grant);});
    }

    private static void startPickMediaIntent(Activity activity, Boolean grant) throws Exception {
        if (grant) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                activity.startActivityForResult(intent, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.warn("grant camera permission fail");
        }
    }

    public static boolean isGifPath(String path) {
        // Returns false for an empty path or when no MIME type is known. Otherwise any MIME type
        // containing "gif", such as "image/gif", counts.
        String mime = FileUtils2.getMimeType(path);
        return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(mime) && mime.contains("gif");
    }

    public static void pickImageFromGalleryForFragment(BaseFragment2 fragment) {
        // 先检查权限
        c request = new c(fragment.getActivity());
        request.d(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(grant -> {
                    startPickImageIntentForFragment(fragment, grant);
                });
    }

    private static void startPickImageIntentForFragment(BaseFragment2 fragment, Boolean grant) throws Exception {
        if (grant) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                fragment.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                LogUtils.verbose("activity not found", e.toString());
            }
        } else {
            LogUtils.warn("grant camera permission fail");
        }
    }

    /**
     * Returns null for a null Uri, a missing file, or a stream BitmapFactory cannot decode. The
     * full image is decoded with no options, so no downscaling.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri inputUri) {
        if (inputUri == null) {
            return null;
        }
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            //读取uri所在的图片
            in = context.getContentResolver().openInputStream(inputUri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, and a failing close is ignored so the decoded
            // bitmap is still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    public static void pickImageCompat(Activity activity) {
        // 先检查权限
        c request = new c(activity);
        request.d(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(grant -> {
                    if (grant) {
                        Intent intent;
                        // Below API 19 the generic GET_CONTENT picker is used; from API 19 it is
                        // ACTION_PICK against the external images collection. Both report under
                        // request code 1.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        try {
                            activity.startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e) {
                            LogUtils.verbose("activity not found", e.toString());
                        }
                    } else {
                        LogUtils.warn("grant camera permission fail");
                    }
                });
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        // Matches by substring of the full Uri string, so any Uri containing this provider
        // authority counts. A null Uri is false.
        return uri != null && String.valueOf(uri).contains("com.google.android.apps.photos.contentprovider");
    }

    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        // Asks the content resolver for the DATA column, the file path MediaStore records for the
        // item.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor actualImageCursor = App.INSTANCE.getContentResolver().query(uri, projection,
                null, null, null);

        if (actualImageCursor != null) {
            try {
                // Only the first row is read. An empty cursor or a missing column throws, is
                // logged, and ends in null.
                actualImageCursor.moveToFirst();
                final String imagePath = actualImageCursor.getString(actualImageCursor
                        .getColumnIndex(projection[0]));
                // A stored literal "null" string is treated like a missing path.
                if (imagePath != null && !imagePath.equals("null")) {
                    return imagePath;
                }
            } catch (Exception ex) {
                LogUtils.verbose("getPathFromNormalUri", ex.toString());
            } finally {
                // The cursor is closed on every path through the try, including the early return.
                actualImageCursor.close();
            }
        } else {
            File nativePhoto = new File(uri.getPath());
            if (nativePhoto.exists()) {
                return nativePhoto.getAbsolutePath();
            }
        }
        return null;
    }


    /**
     * Copies the Uri content to a local file off the caller's thread; a null Uri yields an error
     * Observable instead of throwing.
     */
    public static Observable<String> getFilePathFromUriAsync(Uri uri) {
        if (uri == null) {
            return Observable.error(new IllegalArgumentException("image uri is null"));
        }
        // fromCallable defers the copy until subscription. Any exception it throws, including the
        // final IllegalStateException, reaches the subscriber's onError.
        return Observable.fromCallable(() -> copyGooglePhotoToFile(uri));
    }

    /**
     * Copies the Uri's content into a new file from createImageFile and returns its path. An
     * IOException from opening, creating or copying leaves localFile null and ends in
     * IllegalStateException.
     */
    private static String copyGooglePhotoToFile(Uri uri) throws Exception {
        File localFile = null;
        InputStream in = null;
        okio.Source out = null;
        okio.BufferedSink buf = null;
        try {
            in = App.INSTANCE.getContentResolver().openInputStream(uri);
            // the file is only kept when nothing fails before the copy is done
            File imageFile = createImageFile(App.INSTANCE);
            // When the resolver returns no stream, nothing is copied, but the empty temp file's
            // path is still returned.
            if (in != null) {
                out = okio.Okio.source(in);
                buf = okio.Okio.buffer(okio.Okio.sink(imageFile));
                // writeAll drains the okio source into the buffered sink, and closing the sink
                // flushes the buffer into the file.
                buf.writeAll(out);
                buf.close();
                out.close();
            }
            localFile = imageFile;
        } catch (IOException ignore) {
            /* ignored. */
        } finally {
            // The finally block closes each stream again, covering the case where the copy threw
            // before reaching the closes above.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (buf != null) {
                buf.close();
            }
        }
        if (localFile != null) {
            return localFile.getPath();
        } else {
            throw new IllegalStateException("copy google photo file failed");
        }
    }
}
