/*
 * Builds an icon-plus-text badge. The slogan goes into a text view, the icon URL is loaded into an
 * image view, and a non-empty background URL is fetched as a bitmap and set as a nine-patch
 * background when it arrives. Every getter and setter of IconItem is overridden to use this
 * class's own fields, so values set here never reach IconItem's fields. The overriding createView
 * also bypasses IconItem's type check. IconItem creates one of these on demand for layout type 3.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.common.utils.ninepatch.NinePatchUtils;
import com.lorrenia.framework.App;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;

/**
 * icon加文字，IconItem在类型3时使用
 */
public class IconTextItem extends IconItem {
    private String icon4;
    private String slogan2;
    private String background;

    /**
     * All three accessor pairs redirect to this class's fields, so any IconItem code reading
     * through the getters sees these values.
     */
    @Override
    public String getIcon() {
        return icon4;
    }

    @Override
    public void setIcon(String icon) {
        this.icon4 = icon;
    }

    @Override
    public String getSlogan() {
        return slogan2;
    }

    @Override
    public void setSlogan(String slogan) {
        this.slogan2 = slogan;
    }

    @Override
    public String getBackground() {
        return background;
    }

    @Override
    public void setBackground(String background) {
        this.background = background;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tail_light_icon_text, parent, false);
        TextView textView = root.findViewById(R.id.tv_content);
        ImageView iconView = root.findViewById(R.id.iv_icon);
        textView.setText(getSlogan());

        //icon方法比较简单，直接设置
        GlideSdk
                .getRequestManager(App.INSTANCE)
                .load(getIcon())
                .dontAnimate()
                .placeholder(0)
                .into(iconView);

        // An empty or null URL leaves the layout's background. Otherwise a software ARGB_8888
        // bitmap is requested, because hardware bitmaps don't allow their pixels to be read on the
        // CPU.
        if (!TextUtils.isEmpty(getBackground())) {
            //设置9图背景
            GlideSdk
                    .getRequestManager(App.INSTANCE)
                    .asBitmap()
                    .load(getBackground())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .disallowHardwareConfig()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Reached only on a successful load. The density is fixed on the
                            // bitmap before it is wrapped as a nine-patch.
                            resource.setDensity(480);

                            NinePatchDrawable ninePatch = NinePatchUtils.createNinePatchDrawable(App.INSTANCE, (Bitmap) resource, null);
                            root.setBackground(ninePatch);
                        }
                    });
        }
        return root;
    }

}
