package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the singer (userBean) finishes, with the star light earned.
 */
public class MessageFinishSingBean extends MessageBaseBean {
    public long singer_starlight;
}
