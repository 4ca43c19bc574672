package com.lorrenia.quasato.online.bean;

/**
 * sm 加入房间的消息
 */
public class MessageJoinBean extends MessageBaseBean {
}
