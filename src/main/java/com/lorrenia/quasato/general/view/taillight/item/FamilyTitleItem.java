/*
 * Shows a family name as a text label taken once from the constructor. Each createView call
 * inflates a new layout and puts the text into tv_family_title. Sort order comes from the
 * familyTitle settings value, and the layout type is -8.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * 家族名
 */
public class FamilyTitleItem extends TailLightItem {

    /**
     * 文字
     */
    private String text;

    public FamilyTitleItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getSortOrder() {
        return getConfig().familyTitle;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tail_light_family_title, parent, false);
        TextView textView = root.findViewById(R.id.tv_family_title);
        textView.setText(getText());
        return root;
    }

    @Override
    public int getLayoutType() {
        return -8;
    }
}
