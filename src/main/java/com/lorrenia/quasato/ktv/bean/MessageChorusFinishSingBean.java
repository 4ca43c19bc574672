package com.lorrenia.quasato.ktv.bean;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.bean.MessageBaseBean;

/**
 * A party room chat row: a chorus ends; the singer (userBean) and the chorus singer, with the star light
 * each earned.
 */
public class MessageChorusFinishSingBean extends MessageBaseBean {
    public UserInfo chorusSinger;
    public long singer_starlight;
    public long chorus_starlight;
}
