/*
 * Carries no data; FooterBinder casts its bound item to this type.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype.do_;

/**
 * for LoadMoreFooter.
 */
public class FooterItem {

    public FooterItem() {
    }
}
