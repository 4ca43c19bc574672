package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the user (userBean) queues queueItem's song to sing alone.
 */
public class MessageSoloUpQueueBean extends MessageBaseBean {
    public QueueItem queueItem;
}
