package com.quavarex.lego;

/**
 * The lego list adapter under the name most of the app uses.
 */
public class d extends LegoAdapter {
}
