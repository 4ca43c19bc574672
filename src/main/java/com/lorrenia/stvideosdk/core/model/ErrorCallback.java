/*
 * Callback interface that receives an integer error code together with its STVideoException.
 */
package com.lorrenia.stvideosdk.core.model;

import com.lorrenia.stvideosdk.core.exception.STVideoException;

public interface ErrorCallback {

    void onError4(int errCode, STVideoException error);

}
