package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the user (userBean) starts singing songName on a seat.
 */
public class MessageStartSingBean extends MessageBaseBean {
    public String songName;
}
