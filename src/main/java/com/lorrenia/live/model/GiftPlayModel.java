/*
 * Carries one gift-play event: the gift, how many were sent, the sender, recipient ids, and extras
 * for lucky boxes, experience, paths and SVGA animation. Its predicate methods sort the event into
 * display kinds. They read gift and luckyBoxInfo and change no state. isPathAnim, isBigGiftPlay
 * and isValidGift dereference gift without a null check, so gift must be set before they are
 * called.
 */
package com.lorrenia.live.model;

import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.quasato.user.model.BaseUserModel;

public class GiftPlayModel {
    public GiftInfoModel gift;

    public int count;

    public BaseUserModel fromUser;

    public long toUserId;

    public String workId;

    public long toSubUserId;

    public LuckyBoxInfo luckyBoxInfo;

    public int seatStarlight;

    public ExpInfo expInfo;

    public long singingId;

    public PathAnimBean pathAnimBean;

    public BaseUserModel toUser;

    public String batchId = "";
    public boolean isAllSeatGuests = false;
    public String boxIcon = "";
    public int mAllSeatGuestcount;
    public SvgaAnimExtraInfo svgaAnimExtraInfo;

    /**
     * True only when luckyBoxInfo exists and its box id is non-zero, so a box id of 0 counts as no
     * box.
     */
    public boolean isFromLuckyBox(){
        return luckyBoxInfo != null && luckyBoxInfo.getBoxId() != 0;
    }


    /**
     * With no gift this is false. Otherwise it is true when the gift itself is an experience card,
     * or when expInfo reports a positive increment.
     */
    public boolean isKtvRoomExpCard() {
        if (gift != null) {
            if (gift.isKtvRoomExpCard()) {
                return true;
            }
            return expInfo != null && expInfo.getIncr()>0 ;
        }
        return false;

    }

    public boolean isFamilyPrivilegeAnim() {
        return gift != null && gift.isFamilyPrivilegeAnim();
    }

    @Override
    public String toString() {
        return "GiftPlayModel{" +
                ", gift=" + gift +
                ", count=" + count +
                ", fromUser=" + fromUser +
                ", toUserId=" + toUserId +
                ", workId='" + workId + '\'' +
                ", toSubUserId=" + toSubUserId +
                ", luckyBoxInfo=" + luckyBoxInfo +
                ", batchId=" + batchId +
                '}';
    }


    /**
     * 是否是路线动画
     * @return boolean
     */
    public boolean isPathAnim(){
        return gift.isNormalGift()||isFromLuckyBox();
    }

    /**
     * A lucky-box play counts as big without touching gift. The three animated kinds count only
     * when FileUtils.isFile accepts the gift's local file path.
     */
    public boolean isBigGiftPlay() {
        return isFromLuckyBox()
                || (gift.isSVGAFullGift() && FileUtils.isFile(gift.getLocalFilePath()))
                || (gift.isKtvRoomExpCard() && FileUtils.isFile(gift.getLocalFilePath()))
                || (gift.isFamilyPrivilegeAnim() && FileUtils.isFile(gift.getLocalFilePath()));
    }

    public boolean isValidGift() {
        return gift.isNormalGift() || gift.isFullScreenGift() || isFromLuckyBox() || gift.isThumpsUp() || gift.isBackPack() || gift.isKtvRoomExpCard() ||gift.isFamilyPrivilegeAnim();
    }
}
