/*
 * Mutable model of one room chat message, holding the sender, content, gift and role data and a
 * priority. compareTo orders messages by priority, and clone makes field-by-field copies.
 */
package com.lorrenia.livelib.bean;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.List;

public class RoomChatMsgBean implements Cloneable, Comparable {


    public int priority;
    public int chatType;
    /**
     * Both guide and action types start at -1, so a value of 0 is different from one that was
     * never set.
     */
    public int chatGuideType = -1;
    public int chatActionType = -1;

    public UserInfo userInfo;
    public String bubbleInfoId;
    public String barrageInfoId;
    public String giftIcon;
    public String giftBoxIcon;
    public String chatContent;

    public long fromUid;
    public String fromNickName;
    public long roomId;
    public String toUserName;
    public int giftCount;
    public int boxRebate;
    public boolean isGuard;

    public List<Integer> roles;
    public List<UserInfo> mentionedUidList;

    /**
     * A message sorts before another when its priority is lower: priorities 3 and 7 give -4, so
     * the first comes first. Null or a non-RoomChatMsgBean compares as equal and returns 0.
     */
    @Override
    public int compareTo(Object o) {
        if (o != null && o instanceof RoomChatMsgBean) {
            RoomChatMsgBean roomChatMsgBean = (RoomChatMsgBean) o;
            return priority - roomChatMsgBean.priority;
        }
        return 0;
    }

    /**
     * super.clone is shallow, so a copy shares userInfo, roles and mentionedUidList with the
     * original. Because the class implements Cloneable, the declared exception is never thrown
     * here.
     */
    @Override
    public RoomChatMsgBean clone() throws CloneNotSupportedException {
        return (RoomChatMsgBean) super.clone();
    }

}
