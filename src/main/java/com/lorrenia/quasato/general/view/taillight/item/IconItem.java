/*
 * Shows an icon whose form depends on the layout type set from outside. Type 3 builds an
 * icon-plus-text badge by copying icon, slogan and background into a fresh IconTextItem and
 * letting it build the view. Any other type shows the icon alone as an untransformed image. Unlike
 * the other items, it keeps the base class's settable sortOrder and layoutType, so whoever creates
 * it has to set both.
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
 * 显示icon
 */
public class IconItem extends TailLightItem {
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
     * Slogan and background are used only for type 3. For example, layoutType 3 gives the text
     * badge, while 0, the default, gives the bare image.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // 类型3显示icon加文字，其余只显示icon
        return getLayoutType() != 3 ? createImageView(inflater, parent) : createIconTextView(inflater, parent);
    }

    private View createImageView(LayoutInflater inflater, ViewGroup parent) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_tail_light_common, parent, false);

        GlideSdk
                .getRequestManager(App.INSTANCE)
                .load(getIcon())
                .dontTransform()
                .dontAnimate()
                .placeholder(0)
                .into(imageView);

        return imageView;
    }

    private View createIconTextView(LayoutInflater inflater, ViewGroup parent) {
        // A separate IconTextItem is used because it overrides the getters and setters with fields
        // of its own and has its own createView, so the type-3 check is not entered again.
        IconTextItem iconTextItem = new IconTextItem();
        iconTextItem.setIcon(getIcon());
        iconTextItem.setSlogan(getSlogan());
        iconTextItem.setBackground(getBackground());
        return iconTextItem.createView(inflater, parent);
    }
}
