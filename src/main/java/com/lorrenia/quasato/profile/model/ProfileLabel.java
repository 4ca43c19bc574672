/*
 * Holds a single public label string with no validation; it may be null.
 */
package com.lorrenia.quasato.profile.model;

public class ProfileLabel {

    public String label;
}
