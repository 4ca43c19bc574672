/*
 * Hosts one animated item at a time by passing show and clear calls to a binder set beforehand;
 * calling showItem or clear before setCacheStuffer throws a NullPointerException.
 */
package com.lorrenia.quasato.online.view.anim;

import android.content.Context;
import android.widget.RelativeLayout;

public class AnimContainerLayout extends RelativeLayout {

    private BaseAnimBinder cacheStuffer;

    public AnimContainerLayout(Context context) {
        super(context);
    }

    public void setCacheStuffer(BaseAnimBinder stuffer) {
        if (stuffer != cacheStuffer) {
            cacheStuffer = stuffer;
        }
    }

    public void showItem(AnimItem item) {
        cacheStuffer.show(item, this);
    }

    public void clear() {
        cacheStuffer.clear();
    }
}
