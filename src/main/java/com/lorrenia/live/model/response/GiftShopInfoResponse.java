/*
 * Response body carrying one public GiftShopInfo object in shop_info.
 */
package com.lorrenia.live.model.response;

import com.lorrenia.live.model.GiftShopInfo;

public class GiftShopInfoResponse extends BaseResponse {

    public GiftShopInfo shop_info;
}
