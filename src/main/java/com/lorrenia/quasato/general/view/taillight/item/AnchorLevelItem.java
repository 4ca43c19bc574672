/*
 * Shows a level badge as a single image loaded from a URL set beforehand through setImageUrl. Its
 * place among the tail lights comes from the anchorLevel value of the shared settings, and it
 * reports layout type -1.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;

/**
 * 主播等级
 */
public class AnchorLevelItem extends TailLightItem {

    /**
     * 图片url
     */
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int getSortOrder() {
        // Ignores the inherited sortOrder field, so setSortOrder has no effect here; each call
        // asks the manager for its settings instead.
        return getConfig().anchorLevel;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_tail_light_anchor_level, parent, false);

        // Loads the URL into the inflated view with no Glide transformation and no fade-in;
        // placeholder id 0 means no placeholder drawable, so the view stays empty until the image
        // arrives.
        GlideSdk
                .getRequestManager(App.INSTANCE)
                .load(getImageUrl())
                .dontTransform()
                .dontAnimate()
                .placeholder(0)
                .into(imageView);

        return imageView;
    }

    @Override
    public int getLayoutType() {
        return -1;
    }
}
