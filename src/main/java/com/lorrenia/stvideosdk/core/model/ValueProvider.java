/*
 * Supplies a single float value on demand through getValue.
 */
package com.lorrenia.stvideosdk.core.model;

@SuppressWarnings("unused")
public interface ValueProvider {

    float getValue();

}
