/*
 * Native processor created with type 1, which does not call initFilters itself.
 */
package com.lorrenia.stvideosdk.core.processor;

public class SimpleFilterProcessor extends FilterProcessor {
    public SimpleFilterProcessor() {
        super(1);
    }
}
