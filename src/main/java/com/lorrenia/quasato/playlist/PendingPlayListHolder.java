/*
 * Hands a RecordContainerBean over through a static weak reference; takePending returns it at most
 * once, clearing the reference so the next call returns null.
 */
package com.lorrenia.quasato.playlist;

import com.lorrenia.quasato.bean.RecordContainerBean;

import java.lang.ref.WeakReference;

public class PendingPlayListHolder {
    private static WeakReference<RecordContainerBean> pendingBean;

    public static RecordContainerBean takePending() {
        RecordContainerBean r = null;
        if (pendingBean != null) {
            r = pendingBean.get();
            pendingBean.clear();
            pendingBean = null;
        }
        return r;
    }
}
