package com.quavarex.lego.util;

/**
 * The lego item animator under its long name.
 */
public class LegoItemAnimator extends c {
}
