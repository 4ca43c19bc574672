package com.lorrenia.live.model;

/**
 * The gift panel's shop entry: the icon it shows and the page it opens; no entry shows when
 * shop_url is empty.
 */
public class GiftShopInfo {

    public String icon_url;

    public String shop_url;
}
