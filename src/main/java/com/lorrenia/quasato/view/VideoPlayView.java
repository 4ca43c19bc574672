package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The play detail's video area: it takes the size the player reports for the video and keeps the
 * video's aspect ratio within the width it is given.
 */
public class VideoPlayView extends FrameLayout {

    private float videoAspectRatio;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A video rotated by 90 or 270 degrees shows with width and height swapped; a size of 0 leaves
     * the view at its own measured size.
     */
    public void updateVideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (width <= 0 || height <= 0) {
            videoAspectRatio = 0;
        } else if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
            videoAspectRatio = height / (width * pixelWidthHeightRatio);
        } else {
            videoAspectRatio = width * pixelWidthHeightRatio / height;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoAspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / videoAspectRatio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
