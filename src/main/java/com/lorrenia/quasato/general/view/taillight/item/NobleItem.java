/*
 * Shows a noble badge as a single image loaded from a URL set through setImageUrl before
 * createView. It sorts by the noble settings value and reports layout type -4.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;

/**
 * 贵族灯
 */
public class NobleItem extends TailLightItem {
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
        return getConfig().noble;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_tail_light_noble, parent, false);
        // Unlike the anchor level item, an empty or null URL starts no load, leaving the image
        // view as the layout defines it. Otherwise the image is shown untransformed, without
        // fade-in or placeholder.
        if (!TextUtils.isEmpty(getImageUrl())) {
            GlideSdk
                    .getRequestManager(App.INSTANCE)
                    .load(getImageUrl())
                    .dontTransform()
                    .dontAnimate()
                    .placeholder(0)
                    .into(imageView);
        }

        return imageView;
    }

    @Override
    public int getLayoutType() {
        return -4;
    }
}
