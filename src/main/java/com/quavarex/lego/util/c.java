package com.quavarex.lego.util;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The item animator of lego lists: inserts, removals and moves animate; a row whose content
 * changed is rebound in place, with no cross-fade.
 */
public class c extends DefaultItemAnimator {

    public c() {
        setSupportsChangeAnimations(false);
    }
}
