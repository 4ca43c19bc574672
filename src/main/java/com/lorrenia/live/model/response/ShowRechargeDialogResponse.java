package com.lorrenia.live.model.response;

/**
 * The live server's answer to the report that a recharge dialog was shown: only the envelope.
 */
public class ShowRechargeDialogResponse extends BaseResponse {
}
