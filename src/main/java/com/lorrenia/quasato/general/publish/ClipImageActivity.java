/*
 * Full-screen screen that loads an image Uri from intent extras into a ClipImageLayout, lets the
 * user crop or cancel with the layout's buttons, and returns the outcome as a result Intent.
 * Missing extras finish it at once as canceled. While a crop runs, the cropping flag blocks the
 * buttons and the loading view is shown. A crop or load error yields result code 204 instead of
 * RESULT_OK.
 */
package com.lorrenia.quasato.general.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.theartofdev.edmodo.cropper.b;
import com.theartofdev.edmodo.cropper.e;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.publish.view.cropimage.ClipImageLayout;
import com.lorrenia.quasato.general.publish.view.cropimage.CropImageTask;

import java.io.File;
import java.io.IOException;

public final class ClipImageActivity extends BaseActivity2 implements CropImageView.g,
        ClipImageLayout.OnCropImageCompleteListener, ClipImageLayout.OnOperationButtonClickListener {
    /**
     * Read from the intent in onCreate; cropImage and getOutputUri use its fields as they stand.
     */
    private b options;

    @BindView(R.id.cil_activity_clipimage) ClipImageLayout mCropImageView;
    @BindView(R.id.lyt_loading) STLoadingView lytLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        options = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        // Returning here skips applyIntentSettings, so later code can count on options being
        // non-null.
        if (source == null || options == null) {
            cancel();
            return;
        }

        // Loads the source only on first creation, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            mCropImageView.setImageUriAsync(source);
        }

        applyIntentSettings();
    }

    //- 通过intent数据更新界面
    private void applyIntentSettings() {
        Intent intent = getIntent();
        // Falls back to border mode 1 when the extra is absent.
        mCropImageView.setImageBorderMode(intent.getIntExtra("clip_image_border_mode", 1));
        String tips = intent.getStringExtra("clip_image_tips");
        if (!TextUtils.isEmpty(tips)) {
            mCropImageView.setTips(tips);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are attached on each start; onStop clears only the crop-complete listener, and
        // the button listener stays set.
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setOnOprationButtonClickListener(this);
    }

    @Override protected void onStop() {
        super.onStop();
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    // 裁剪完成图片处理过程中不进行操作．
    private boolean cropping = false;

    // 裁剪图片
    protected void cropImage() {
        // When options.D is set, no crop is done: null uri, null error and sample size 1 give
        // RESULT_OK at once.
        if (options.D) {
            setResult(null, null, 1);
        } else {
            Uri outputUri = getOutputUri();
            // The callback sets cropping while the task runs, which makes onOperationClick ignore
            // further taps.
            mCropImageView.startCrop(outputUri, options.v, options.w, options.A, options.B, options.C,
                    new CropImageTask.CropCallback() {
                        @Override
                        public void onCropStarted() {
                            cropping = true;
                            lytLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCropFinished() {
                            cropping = false;
                            lytLoading.setVisibility(View.GONE);
                        }
                    });
        }
    }

    // 取消裁剪图片操作
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }

    // 取消裁剪
    protected void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCropComplete(ClipImageLayout view, ClipImageLayout.CropResult cropResult) {
        // Passes the layout's uri, error and sample size straight into the shared result path,
        // which also finishes the activity.
        setResult(cropResult.getUri(), cropResult.getError(), cropResult.getSampleSize());
    }

    // 设置Activity的result
    protected void setResult(Uri uri, Exception error, int sampleSize) {
        // A null error gives RESULT_OK and any error gives 204; the result Intent is attached in
        // both cases.
        int resultCode = error == null ? Activity.RESULT_OK : 204;
        setResult(resultCode, getResultIntent(uri, error, sampleSize));
        finish();
    }

    // 获取结果Intent
    protected Intent getResultIntent(Uri uri, Exception error, int sampleSize) {
        // Only uri, error and sampleSize come from the crop; the remaining arguments are null or
        // 0.
        e.c result = new e.c(null, uri, error, null, null, 0, sampleSize);
        Intent intent = new Intent();
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    // 设置图片资源监听事件
    @Override
    public void f(CropImageView view, Uri uri, Exception error) {
        // Only a failed load acts here, ending the activity with the error; a successful load
        // changes nothing.
        if (error != null) setResult(null, error, 1);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * 获得图片输出的Uri
     *
     * @return uri
     */
    protected Uri getOutputUri() {
        Uri outputUri = options.t;
        // An empty output Uri means a temp file in the cache directory: JPEG gives .jpg, PNG gives
        // .png, and any other format gives .webp.
        if (outputUri.equals(Uri.EMPTY)) {
            try {
                String ext = options.v == Bitmap.CompressFormat.JPEG ? ".jpg"
                        : (options.v == Bitmap.CompressFormat.PNG ? ".png" : ".webp");
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                // Wraps the IOException so a failure to create the file aborts the crop with an
                // unchecked exception.
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    @Override
    public void onOperationClick(int resID) {
        // Taps during a crop, and taps on any other view id, do nothing.
        if (!cropping) {
            if (resID == R.id.tv_cancel_view_clip_image_layout) {
                cancel();
            } else if (resID == R.id.tv_choose_view_clip_image_layout) {
                cropImage();
            }
        }
    }
}
