package com.lorrenia.quasato.online.bean;

/**
 * sm 用户离开房间
 */
public class MessageLeaveBean extends MessageBaseBean {
}
