/*
 * A gift chat message naming the sender, the receiver, the gift icon and the count; chatActionType
 * takes one of the ACTION_TYPE constants.
 */
package com.lorrenia.quasato.online.bean;

import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class MessageGiftBean extends MessageBaseBean implements Cloneable {
    public static final int ACTION_TYPE_EXP_CARD = 4;
    public static final int ACTION_TYPE_GIFT = 3;
    public static final int ACTION_TYPE_GIFT_FROM_BOX = 1;
    public static final int ACTION_TYPE_GIFT_FROM_BOX_WITH_REBATE = 2;
    public int boxRebate;
    public int chatActionType;
    public UserInfo fromUser;
    public String giftBoxIcon;
    public int giftCount;
    public String giftIcon;
    public GiftPlayModel giftPlayModel;
    public boolean isSendAllUserGift = false;
    public UserInfo toUser;

    @Override
    public MessageGiftBean clone() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here; the copy is
            // shallow and shares fromUser, toUser and giftPlayModel.
            return (MessageGiftBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isAvaliable() {
        // True only when both users and both nicknames are non-null; an empty nickname still
        // passes.
        return (this.fromUser == null || this.fromUser.nickName == null || this.toUser == null || this.toUser.nickName == null) ? false : true;
    }
}
