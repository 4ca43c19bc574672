package com.lorrenia.quasato.online.bean;

/**
 * sm 踢人
 */
public class MessageKickUserBean extends MessageBaseBean {
}
