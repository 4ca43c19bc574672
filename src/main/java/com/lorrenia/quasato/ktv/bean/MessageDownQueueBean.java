package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the user (userBean) leaves the singing queue.
 */
public class MessageDownQueueBean extends MessageBaseBean {
}
