/*
 * Stand-in for material-dialogs 0.9.6.0's DialogAction (the served AAR needs the support library,
 * which this AndroidX build has no jetifier for): which of a dialog's buttons was pressed.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
