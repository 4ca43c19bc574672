/*
 * Shows a user level with a UserLevelView inflated from its layout and given the level set through
 * setLevel, which defaults to 0. The item sorts by the userLevel settings value and reports layout
 * type -5.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.user.view.UserLevelView;

/**
 * user level
 */
public class UserLevelItem extends TailLightItem {
    /**
     * 用户等级
     */
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getSortOrder() {
        return getConfig().userLevel;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        UserLevelView userLevelView = (UserLevelView) inflater.inflate(R.layout.item_tail_light_user_level, parent, false);
        userLevelView.setUserLevel(getLevel());
        return userLevelView;
    }

    @Override
    public int getLayoutType() {
        return -5;
    }
}
