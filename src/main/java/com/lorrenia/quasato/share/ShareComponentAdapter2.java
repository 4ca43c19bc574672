/*
 * In its constructor, passes true and then a share cell component, a checkable friend component
 * and a separator adapter, in that order, to the inherited f.
 */
package com.lorrenia.quasato.share;

import android.content.Context;

import com.lorrenia.common.items.SeparatorAdapter;
import com.lorrenia.quasato.share.component.CheckableFriendComponent;
import com.lorrenia.quasato.share.component.ShareCellComponent;

public class ShareComponentAdapter2 extends com.quavarex.lego.d {

    public ShareComponentAdapter2(Context context) {
        f(true);

        f(new ShareCellComponent(context));
        f(new CheckableFriendComponent(context));
        f(new SeparatorAdapter());
    }
}
