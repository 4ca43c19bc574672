// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper, not served):
// builds the crop request intent and reads the crop result back. Renamed builder calls:
// f(x, y) and c(x, y) = setAspectRatio, d(w, h) = setRequestedSize, c(q) = setOutputCompressQuality,
// f(Activity) = start(activity); f(int) and f(float) keep two further options.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static class ActivityBuilder {
        private final Uri source;
        private final b options = new b();

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder f(int aspectRatioX, int aspectRatioY) {
            options.aspectRatioX = aspectRatioX;
            options.aspectRatioY = aspectRatioY;
            options.fixAspectRatio = true;
            return this;
        }

        public ActivityBuilder c(int aspectRatioX, int aspectRatioY) {
            return f(aspectRatioX, aspectRatioY);
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return f(aspectRatioX, aspectRatioY);
        }

        public ActivityBuilder setMaxCropResultSize(int width, int height) {
            return d(width, height);
        }

        public ActivityBuilder d(int width, int height) {
            options.A = width;
            options.B = height;
            options.C = CropImageView.RequestSizeOptions.RESIZE_INSIDE;
            return this;
        }

        public ActivityBuilder c(int quality) {
            options.w = quality;
            return this;
        }

        public ActivityBuilder f(int value) {
            options.intOption = value;
            return this;
        }

        public ActivityBuilder f(float value) {
            options.floatOption = value;
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            options.t = outputUri;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            options.v = format;
            return this;
        }

        public Intent getIntent(Context context) {
            return getIntent(context, CropImageActivity.class);
        }

        public Intent getIntent(Context context, Class<?> cls) {
            Intent intent = new Intent(context, cls);
            intent.putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
            intent.putExtra(CROP_IMAGE_EXTRA_OPTIONS, options);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void f(Activity activity) {
            start(activity);
        }

        public void start(Activity activity, Class<?> cls) {
            activity.startActivityForResult(getIntent(activity, cls), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            start(context, fragment, CropImageActivity.class);
        }

        public void start(Context context, Fragment fragment, Class<?> cls) {
            fragment.startActivityForResult(getIntent(context, cls), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The crop's outcome; f() is the renamed getUri(). */
    public static class ActivityResult implements Parcelable {
        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation, int sampleSize) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        protected ActivityResult(Parcel in) {
            originalUri = in.readParcelable(Uri.class.getClassLoader());
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
            sampleSize = in.readInt();
        }

        public Uri getUri() {
            return uri;
        }

        public Uri f() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(originalUri, flags);
            dest.writeParcelable(uri, flags);
            dest.writeSerializable(error);
            dest.writeInt(sampleSize);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
