/*
 * Builds a clickable family badge. bindFamily copies the icon, slogan and background URL out of a
 * Family and keeps the Family itself. createView then inflates a layout showing the slogan and
 * icon and, when a background URL exists, loads it as a bitmap that becomes a nine-patch
 * background once loading finishes. A click opens the family's home link through the deep link
 * handler unless the interceptor inherited from the base class vetoes it. bindFamily has to run
 * before createView, because the view is filled from whatever fields are set at that moment.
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
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.user.model.Family;

/**
 * family
 */
public class FamilyItem extends TailLightItem {

    /**
     * Kept only for the click handler, which needs familyId. It stays null when the item is filled
     * through the setters alone, and then clicks do nothing.
     */
    private Family family;
    /**
     * 家族icon
     */
    private String icon;
    private String slogan;
    private String background;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }


    /**
     * Requires a non-null family, since its fields are read directly. The Android-specific
     * background wins when it is non-empty: with androidBackground "" and background "a.png",
     * background becomes "a.png".
     */
    public void bindFamily(Family family) {
        this.family = family;
        setIcon(family.icon);
        setSlogan(family.slogan);
        String bg = TextUtils.isEmpty(family.androidBackground) ? family.background : family.androidBackground;
        setBackground(bg);
    }

    @Override
    public int getSortOrder() {
        return getConfig().familySlogan;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {

        View root = inflater.inflate(R.layout.item_tail_light_family, parent, false);
        TextView nameTxv = root.findViewById(R.id.family_name);
        ImageView icon = root.findViewById(R.id.family_icon);

        nameTxv.setText(getSlogan());

        //icon方法比较简单，直接设置
        GlideSdk
                .getRequestManager(App.INSTANCE)
                .load(getIcon())
                .dontAnimate()
                .placeholder(0)
                .into(icon);

        // With an empty or null background URL no load starts and the layout's own background
        // stays. Otherwise a software ARGB_8888 bitmap is requested, since hardware bitmaps don't
        // allow their pixels to be read on the CPU.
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
                            // The density recorded on the bitmap governs how Android scales it
                            // when drawn, so it is set before the nine-patch is built from it.
                            resource.setDensity(480);

                            NinePatchDrawable ninePatch = NinePatchUtils.createNinePatchDrawable(App.INSTANCE, (Bitmap) resource, null);
                            // Reached only when the load succeeds; on failure the layout keeps its
                            // own background.
                            root.setBackground(ninePatch);
                        }
                    });
        }


        root.setOnClickListener(this::onItemClick);
        return root;
    }

    @Override
    public int getLayoutType() {
        return -2;
    }

    /**
     * 跳转家族详情界面
     *
     * @param view
     */
    private void onItemClick(View view) {
        // Without a bound family, or with an empty familyId, the click is ignored. An interceptor
        // whose isIntercept returns true also swallows it, while a null interceptor lets the link
        // open.
        if (family != null && !TextUtils.isEmpty(family.familyId)) {
            if (interceptor != null) {
                if (interceptor.isIntercept()) {
                    return;
                }
            }
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(
                    view.getContext(),
                    SmLinks.familyHome(family.familyId));
        }
    }


}
