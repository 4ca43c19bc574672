/*
 * Wraps the SDK type string that travels with stream events; isKaxroom compares it null-safely
 * through TextUtils.equals.
 */
package com.lorrenia.ktvlib.stream;

import android.text.TextUtils;

public class SdkTypeInfo {
    public String sdkType;

    public SdkTypeInfo(String type) {
        this.sdkType = type;
    }

    public boolean isKaxroom() {
        return TextUtils.equals(this.sdkType, "kaxroom");
    }
}
