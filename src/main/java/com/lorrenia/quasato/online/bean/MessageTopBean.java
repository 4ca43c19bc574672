package com.lorrenia.quasato.online.bean;

/**
 * sm 置顶
 */
public class MessageTopBean extends MessageBaseBean {
}
