/*
 * Plain holder for one report reason: a numeric id and its display text.
 */
package com.lorrenia.common.view.dialog;

public class ReportReason {
    public int id;
    public String text;
}
