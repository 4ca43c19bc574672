/*
 * Layered album display built from view_album: a container for the slideshow view, a cover image,
 * a mask image and a loading bar. startPlay hides the bar and fades the cover to transparent over
 * three seconds, and resetAnimation fades it back in. setLoading remembers whether loading should
 * show, so that a reset can show the bar again.
 */
package com.lorrenia.quasato.general.album.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.quasato.general.R;

public class AlbumView extends EnhancedRelativeLayout {

    /**
     * Fade length of 3000 ms, used for both the cover fade-out and the fade-in.
     */
    private static long DISPLAY_DURATION_MS = 3000;

    private RelativeLayout displayContainer;
    private ImageView coverImage;
    private ImageView maskImage;
    private ProgressBar loadingBar;

    private boolean loadingVisible;

    public AlbumView(Context context) {
        this(context, null);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.color.st_light_black);
        inflate(getContext(), R.layout.view_album, this);
        displayContainer = findViewById(R.id.album_display_lyt);
        coverImage = findViewById(R.id.album_cover_iv);
        maskImage = findViewById(R.id.album_mask_iv);
        loadingBar = findViewById(R.id.album_laoding_pb);
    }

    /**
     * Replaces whatever was shown before; -1 for width and height is MATCH_PARENT, so the display
     * fills the container. A null view just empties it.
     */
    void setMvDisplayView(View displayView) {
        LogUtils.warn("album", "album view setMvDisplayView......");
        displayContainer.removeAllViews();
        if (displayView != null) {
            displayContainer.addView(displayView, -1, -1);
        }
    }

    /**
     * Hides the loading bar without clearing loadingVisible, so resetAnimation can bring it back.
     */
    void startPlay() {
        LogUtils.warn("album", "album view play......");
        hideLoading();
        coverImage.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(DISPLAY_DURATION_MS).start();
    }

    /**
     * Shows the bar again only if setLoading last asked for it, and fades the cover back to full
     * alpha.
     */
    void resetAnimation() {
        LogUtils.warn("album", "album view reset......");
        if (loadingVisible) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        coverImage.animate().alpha(1).setDuration(DISPLAY_DURATION_MS).start();
        coverImage.setVisibility(View.VISIBLE);
    }

    void setLoading(boolean loading) {
        loadingVisible = loading;
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    ImageView getCoverImageView() {
        return coverImage;
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    ImageView getMaskImageView() {
        return maskImage;
    }

    ViewGroup getMvContainer() {
        return displayContainer;
    }

}
