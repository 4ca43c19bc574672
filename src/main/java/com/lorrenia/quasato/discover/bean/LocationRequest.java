/*
 * Gson-mapped holder for one country code, serialized under the "country_code" key.
 */
package com.lorrenia.quasato.discover.bean;

import com.google.gson.annotations.SerializedName;

public class LocationRequest {
    @SerializedName("country_code")
    public String countryCode;
}
