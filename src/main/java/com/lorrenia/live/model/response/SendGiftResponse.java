/*
 * Gson binds the recharge_dialog key to a package-private field that has no accessor here.
 */
package com.lorrenia.live.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.RechargeDialogConfig;

public class SendGiftResponse extends BaseResponse {
    @SerializedName("recharge_dialog")
    RechargeDialogConfig rechargeDialogBean;
}
