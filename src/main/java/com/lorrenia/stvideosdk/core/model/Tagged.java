/*
 * Empty marker interface with no methods, so implementing it adds no behaviour.
 */
package com.lorrenia.stvideosdk.core.model;

public interface Tagged {
}
