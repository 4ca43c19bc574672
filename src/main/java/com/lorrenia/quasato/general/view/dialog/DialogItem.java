package com.lorrenia.quasato.general.view.dialog;

/**
 * One row of a list dialog: its text, an optional icon (0 for none) and the action index that the
 * click handler reads back.
 */
public class DialogItem {

    public final String text;
    public final int icon;
    public final int index;

    public DialogItem(String text, int icon, int index) {
        this.text = text;
        this.icon = icon;
        this.index = index;
    }
}
