package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the singer (userBean) gives up the song.
 */
public class MessageGiveUpBean extends MessageBaseBean {
}
