/*
 * Response bean whose three upload URL strings Gson fills by matching JSON keys to the field
 * names.
 */
package com.lorrenia.quasato.general.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;

public class UploadFileBean extends BaseResponseBean {
    public String upload_url;
    public String vocal_upload_url;
    public String live_upload_url;
}
