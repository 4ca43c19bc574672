/*
 * Shows a VIP level view whose state depends on the level and visibility flag set before
 * createView. It sorts by the vip settings value and reports layout type -6.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.user.view.VipLevelView;

/**
 * vip灯
 */
public class VipItem extends TailLightItem {
    private boolean visible = false;
    /**
     * vip等级
     */
    private int level;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public VipItem() {
    }

    @Override
    public int getSortOrder() {
        return getConfig().vip;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        VipLevelView vipLevelView = (VipLevelView) inflater.inflate(R.layout.item_tail_light_vip, parent, false);

        // A positive level marks the view as VIP with that level and leaves visibility as the
        // layout sets it. A level of 0 or below shows the view only if setVisible(true) was
        // called; since visible defaults to false, the view is otherwise GONE.
        if (level > 0) {
            vipLevelView.setVip(true);
            vipLevelView.setVipLevel(level);
        } else {
            if (visible) {
                vipLevelView.setVisibility(View.VISIBLE);
            } else {
                vipLevelView.setVisibility(View.GONE);
            }
        }
        return vipLevelView;
    }

    @Override
    public int getLayoutType() {
        return -6;
    }
}
