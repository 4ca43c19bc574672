/*
 * Base of the tail light items. Each subclass builds its own view in createView. Most subclasses
 * override getSortOrder with a value from the shared settings and getLayoutType with a fixed
 * negative number. The settable fields here therefore matter only for subclasses that keep the
 * base versions, such as IconItem. The base also holds a view-created listener and an interceptor
 * for whoever configures the item.
 */
package com.lorrenia.quasato.general.view.taillight.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.general.view.taillight.Interceptable;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.TailLightSettings;
import com.lorrenia.quasato.general.view.taillight.ViewCreatedListener;

/**
 * 尾灯item，创建对应的view
 */
public abstract class TailLightItem {
    /**
     * 排序
     */
    private int sortOrder = 0;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 每个ITEM类型的数字不要冲突
     * 尾灯的类型一般都是负数，可以根据不同的类型做不同的处理
     */
    private int layoutType;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Each call asks the manager singleton for its settings, and subclasses read their sort
     * position from the result.
     */
    protected TailLightSettings getConfig() {
        return TailLightManager.getInstance().loadConfig();
    }

    private ViewCreatedListener callback;

    public void setCallback(ViewCreatedListener callback) {
        this.callback = callback;
    }

    /**
     * Package-private, so items in this package such as FamilyItem read it directly when handling
     * clicks; null means no veto.
     */
    Interceptable interceptor;

    public void setInterceptor(Interceptable interceptor) {
        this.interceptor = interceptor;
    }

    public ViewCreatedListener getCallback() {
        return callback;
    }

    /**
     * 创建view的逻辑
     *
     * @return view
     */
    public abstract View createView(LayoutInflater layoutInflater, ViewGroup parent);
}
