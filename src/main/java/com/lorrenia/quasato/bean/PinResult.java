/*
 * Response bean adding a single boolean result to the inherited BaseResponseBean fields.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;

public class PinResult extends BaseResponseBean {
    public boolean result;
}
