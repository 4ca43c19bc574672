/*
 * Wraps a single GetQueueRes so it can be passed around as one object. The constructor sets it,
 * and getResponse returns it.
 */
package com.lorrenia.ktvlib.event;

import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;

public class QueueResponseHolder {
    private GetQueueRes response;

    public QueueResponseHolder(GetQueueRes response) {
        this.response = response;
    }

    public GetQueueRes getResponse() {
        return response;
    }
}
