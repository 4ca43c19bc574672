/*
 * Request body that sets a notification's read state, sent under is_read.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

public class NotificationReadRequest {
    @SerializedName("is_read")
    public boolean isRead;

    public NotificationReadRequest(boolean isRead) {
        this.isRead = isRead;
    }

}
