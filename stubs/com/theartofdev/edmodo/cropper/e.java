// Stand-in for Android-Image-Cropper's CropImage under its renamed name e (not served):
// f(Uri) = activity(uri), f(Intent) = getActivityResult(data), c = ActivityResult.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;

public class e extends CropImage {
    public static ActivityBuilder f(Uri uri) {
        return activity(uri);
    }

    public static ActivityResult f(Intent data) {
        return getActivityResult(data);
    }

    public static class c extends ActivityResult {
        public c(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation, int sampleSize) {
            super(originalUri, uri, error, cropPoints, cropRect, rotation, sampleSize);
        }
    }
}
