/*
 * Shows a family role as a single text label. The text is fixed in the constructor and put into
 * the tv_family_role view of a newly inflated layout on each createView call. The item sorts by
 * the familyRole settings value and reports layout type -7.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

/**
 * family role
 */
public class FamilyRoleItem extends TailLightItem {

    private String text;

    public FamilyRoleItem(String role) {
        this.text = role;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getSortOrder() {
        return getConfig().familyRole;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tail_light_family_role, parent, false);
        TextView textView = root.findViewById(R.id.tv_family_role);
        textView.setText(getText());
        return root;
    }

    @Override
    public int getLayoutType() {
        return -7;
    }
}
