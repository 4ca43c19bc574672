/*
 * Holds the top padding that the binder applies to the refresh header.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype.refresh;

public class RefreshHeaderItem {

    public int paddingTop = 0;

    public RefreshHeaderItem() {

    }
}
