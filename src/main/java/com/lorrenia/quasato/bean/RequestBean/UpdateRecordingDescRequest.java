/*
 * Body for editing a recording's description and location. The fields are assigned directly, and
 * the location string travels under the key city.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

public class UpdateRecordingDescRequest {

    @SerializedName("sm_id")
    public String smId;
    @SerializedName("description")
    public String description;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("city")
    public String location;
}
