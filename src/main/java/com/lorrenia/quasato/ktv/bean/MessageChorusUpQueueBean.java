package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the user (userBean) queues queueItem's song for a chorus.
 */
public class MessageChorusUpQueueBean extends MessageBaseBean {
    public QueueItem queueItem;
}
