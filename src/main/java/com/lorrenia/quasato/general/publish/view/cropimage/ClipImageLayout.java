/*
 * Composes the crop screen from an inflated layout: a zoomable image view, the border overlay on
 * top, and cancel and choose buttons. Images load through Glide into the zoom view. Horizontal
 * padding is pushed to both children so the image's crop area matches the drawn square. A crop is
 * either taken synchronously from the zoom view or run through CropImageTask, whose result is
 * copied into the public CropResult and handed to the completion listener. Button clicks are
 * forwarded by view id to the operation listener.
 */
package com.lorrenia.quasato.general.publish.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;

import java.lang.ref.WeakReference;

public class ClipImageLayout extends FrameLayout implements View.OnClickListener {


    /**
     * Receives finished background crops; startCrop refuses to run without one.
     */
    public interface OnCropImageCompleteListener {
        /**
         * 裁剪完成的结果回调
         *
         * @param view   当前view
         * @param result 结果
         */
        void onCropComplete(ClipImageLayout view, CropResult result);
    }

    /**
     * Holds the task result's bitmap, URI, error and sample size in final fields.
     */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        public CropResult(Bitmap bitmap, Uri uri, Exception error, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    /**
     * Receives the id of whichever button was clicked, so one listener serves both cancel and
     * choose.
     */
    public interface OnOperationButtonClickListener {
        // 点击了某一个按钮
        void onOperationClick(int vid);
    }

    private ClipZoomImageView zoomImageView;

    private ClipImageBorderView borderView;

    private TextView cancelButton, chooseButton;

    private int horizontalPadding;

    private Uri imageUri;

    public void setOnOprationButtonClickListener(OnOperationButtonClickListener listener) {
        operationClickListener = listener;
    }

    private OnOperationButtonClickListener operationClickListener;
    private OnCropImageCompleteListener cropCompleteListener;

    /** Weak reference to the current AsyncTask for cropping image. */
    private WeakReference<CropImageTask> cropTaskRef;

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener l) {
        cropCompleteListener = l;
    }

    public ClipImageLayout(Context context) {
        super(context);
        initViews();
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The inflated layout must provide the four ids below; each child is looked up once and
        // kept.
        LayoutInflater.from(getContext()).inflate(R.layout.view_clip_image_layout, this);
        zoomImageView = findViewById(R.id.cziv_view_clip_image_layout);
        borderView = findViewById(R.id.cibv_view_clip_image_layout);
        cancelButton = findViewById(R.id.tv_cancel_view_clip_image_layout);
        chooseButton = findViewById(R.id.tv_choose_view_clip_image_layout);
        // 把padding从dp换算为像素
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalPadding,
                getResources().getDisplayMetrics());

        // Both children get the same pixel value so the mask square and the image's crop area line
        // up.
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);

        cancelButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

    }

    /**
     * 水平方向的边距
     *
     * @param dp 边距
     */
    public void setHorizontalPadding(int dp) {
        // Converted to pixels and passed to both children, so the crop area follows the new value.
        this.horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 设置边框模式, 0-无矩形框,1-水平矩形框,2-垂直矩形框
     */
    public void setImageBorderMode(int borderMode) {
        // Delegates to the border view, which rebuilds its guide lines immediately only if it is
        // already laid out.
        this.borderView.setImageBorderMode(borderMode);
    }

    public void setTips(String tips) {
        // The border view redraws at once but re-lays out the text only on its next size change.
        this.borderView.setTips(tips);
    }

    public Bitmap getCroppedBitmap() {
        // Runs on the calling thread, unlike startCrop.
        return zoomImageView.cropBitmap();
    }

    public void setImageUriAsync(Uri uri) {
        this.imageUri = uri;

        // Glide loads asynchronously, so the zoom view may still be empty when this method
        // returns.
        GlideSdk.getRequestManager(getContext())
                .load(uri)
                .into(zoomImageView);
    }

    /**
     * Start to crop the image loaded into the view in background thread and execute callback with
     * the given request. Use this method to execute the crop.
     * @param maxSizeX The max possible width to read the image as
     * @param maxSizeY The max possible height to read the image as
     * @param saveCompressFormat The format to save the image
     * @param saveCompressQuality The quality (if applicable) to save the image
     */
    public void startCrop(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
                          int maxSizeX, int maxSizeY,
                          CropImageView.RequestSizeOptions options,
                          CropImageTask.CropCallback callback) {
        // A completion listener is required even though a callback is also passed on to the task.
        if (cropCompleteListener == null) {
            throw new IllegalArgumentException("mOnCropImageCompleteListener is not set");
        }
        executeCrop(maxSizeX,maxSizeY, options, saveUri, saveCompressFormat, saveCompressQuality, callback);
    }




    /**
     * Crop image in background using CropImageTask<br>
     * Cancels the previous task if it is still running, then creates and executes a new task.
     */
    public void executeCrop(int maxSizeX, int maxSizeY, CropImageView.RequestSizeOptions options,
                            Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality, CropImageTask.CropCallback callback) {
        // Only a weak reference is kept, so the previous task may already be gone. A missing or
        // cancelled task just clears the slot.
        CropImageTask currentTask = cropTaskRef != null? cropTaskRef.get():null;

        if (currentTask == null || currentTask.isCancelled()) {
            currentTask = null;
            cropTaskRef = null;
        } else {
            // cancel(true) asks a running task to stop, allowing thread interruption, before a new
            // one is created.
            currentTask.cancel(true);
            cropTaskRef = null;
            currentTask = null;
        }

        // With NONE no target size is passed on, so a request of 800x600 becomes 0x0.
        int imageWidth = options == CropImageView.RequestSizeOptions.NONE ? 0 : maxSizeX;
        int imageHeight = options == CropImageView.RequestSizeOptions.NONE ? 0 : maxSizeY;

        cropTaskRef = new WeakReference<>(new CropImageTask(this, imageWidth, imageHeight,
                options, saveUri, saveCompressFormat, saveCompressQuality, callback));
        currentTask = cropTaskRef.get();

        if (currentTask != null) {
            // Starts the background work; the task receives this view, the size settings, the save
            // target and the callback.
            currentTask.execute();
        }

    }

    void onCropTaskComplete(CropImageTask.CropResult result) {
        if (cropCompleteListener != null) {
            // Does nothing when no listener is set; otherwise copies the task result's four fields
            // into the public result.
            cropCompleteListener.onCropComplete(this, new ClipImageLayout.CropResult(result.bitmap, result.uri, result.error, result.sampleSize));
        }
    }



    @Override
    public void onClick(View v) {
        if (operationClickListener != null) {
            // Passes the clicked view's id so the listener can tell cancel from choose.
            operationClickListener.onOperationClick(v.getId());
        }
    }
}
