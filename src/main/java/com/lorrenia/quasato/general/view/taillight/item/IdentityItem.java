/*
 * Shows an identity label as a text view whose text and optional background resource are fixed in
 * the constructor. It sorts by the identity settings value and reports layout type -3.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * 身份标识
 */
public class IdentityItem extends TailLightItem {
    /**
     * 文字
     */
    private String text;
    /**
     * 文字布局的背景
     */
    private int backgroundRes;

    /**
     * @param text          文字
     * @param backgroundRes 文字布局的背景
     */
    public IdentityItem(String text, int backgroundRes) {
        this.text = text;
        this.backgroundRes = backgroundRes;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    @Override
    public int getSortOrder() {
        return getConfig().identity;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        TextView textView = (TextView) inflater.inflate(R.layout.item_tail_light_identity, parent, false);
        textView.setText(getText());
        // Zero is not a valid resource id, so passing 0 keeps the background defined by the layout
        // instead of replacing it.
        if (getBackgroundRes() != 0) {
            textView.setBackgroundResource(getBackgroundRes());
        }
        return textView;
    }

    @Override
    public int getLayoutType() {
        return -3;
    }
}
