/*
 * Native processor created with type 5 whose filters are initialised immediately.
 */
package com.lorrenia.stvideosdk.core.processor;

public class ChainFilterProcessor extends FilterProcessor {
    public ChainFilterProcessor() {
        super(5);
        initFilters();
    }
}
