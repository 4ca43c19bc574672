// Stand-in for Android-Image-Cropper's CropImageActivity (not served): crops the source image
// without a screen, centred to the requested aspect ratio and scaled into the requested size, writes
// it to the cache folder and returns the result the way the library's screen does.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        b options = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (source == null || options == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri output = null;
        Exception error = null;
        try {
            output = crop(source, options);
        } catch (Exception e) {
            error = e;
        }
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, output, error, null, null, 0, 1));
        setResult(error == null ? RESULT_OK : 204, result);
        finish();
    }

    private Uri crop(Uri source, b options) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IllegalArgumentException("cannot decode " + source);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (options.fixAspectRatio && options.aspectRatioX > 0 && options.aspectRatioY > 0) {
            if ((long) width * options.aspectRatioY > (long) height * options.aspectRatioX) {
                width = height * options.aspectRatioX / options.aspectRatioY;
            } else {
                height = width * options.aspectRatioY / options.aspectRatioX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        if (options.A > 0 && options.B > 0 && options.C != CropImageView.RequestSizeOptions.NONE
                && (width > options.A || height > options.B)) {
            float scale = Math.min((float) options.A / width, (float) options.B / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        Uri output = options.t;
        if (output == null || Uri.EMPTY.equals(output)) {
            output = Uri.fromFile(File.createTempFile("cropped", options.v == Bitmap.CompressFormat.PNG ? ".png" : ".jpg", getCacheDir()));
        }
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            cropped.compress(options.v, options.w, out);
        }
        return output;
    }
}
