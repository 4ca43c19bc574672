package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: the user (userBean) takes (type 1) or leaves (types 2, 4, 5) seat seatId, with
 * the star light the seat earned.
 */
public class MessageMultiVoiceSeatBean extends MessageBaseBean {
    public int type;
    public int seatId;
    public long starLight;
}
