/*
 * Pairs a NativeAdBean with an int position; both fields are public and can be reassigned after
 * construction.
 */
package com.lorrenia.quasato.event;

import com.lorrenia.quasato.nativead.bean.NativeAdBean;

public class NativeAdItem2 {
    public NativeAdBean ad;
    public int position;

    public NativeAdItem2(NativeAdBean ad, int position) {
        this.ad = ad;
        this.position = position;
    }
}
