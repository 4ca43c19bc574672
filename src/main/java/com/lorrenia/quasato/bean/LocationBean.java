/*
 * Boxed latitude and longitude, so each can be null when unset.
 */
package com.lorrenia.quasato.bean;

public class LocationBean {
    public Double latitude;
    public Double longitude;
}
