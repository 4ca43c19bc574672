/*
 * A chat comment message, usually built locally by assembleCommonBean. Its inputs are the current
 * user's UserModel, an optional UserInfo, and the bubble and barrage effects that EffectManager
 * reports. Each assembled comment gets a local fakeId from a static counter. It also gets a fresh
 * UserInfo whose extra fields come from userInfo first and from the model as a fallback.
 */
package com.lorrenia.quasato.online.bean;

import android.text.TextUtils;

import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.UserModel;

public class MessageCommentBean extends MessageBaseBean {
    public long createTime;
    public long fakeId;
    public String fromUserName;
    public boolean isDanMu;
    public String message;
    /**
     * Shared by all comments and starting at 0, so the first assembled comment gets fakeId 1 and
     * the next gets 2.
     */
    private static long sFakeIdIndex;

    private static long createFakeId() {
        long j = sFakeIdIndex + 1;
        sFakeIdIndex = j;
        return j;
    }

    public MessageCommentBean() {
        // -1 marks a comment that did not get a local id from assembleCommonBean.
        this.fakeId = -1;
    }

    public static MessageCommentBean assembleCommonBean(String roomID, long createTime, String message, UserModel model, UserInfo userInfo, boolean isDanMu) {
        MessageCommentBean messageCommentBean = new MessageCommentBean();
        messageCommentBean.fakeId = createFakeId();
        messageCommentBean.roomId = roomID;
        messageCommentBean.createTime = createTime;
        messageCommentBean.message = message;
        messageCommentBean.isDanMu = isDanMu;
        UserInfo userInfo2 = new UserInfo();
        userInfo2.uid = Long.valueOf(model.userID);
        userInfo2.nickName = model.stageName;
        userInfo2.profile_image = model.avatar;
        // Makes sure extraBean exists before any extra field is written below.
        if (userInfo2.extraBean == null) {
            userInfo2.extraBean = new UserInfoExtraBean();
        }
        userInfo2.extraBean.verifiedInfo = model.verifiedInfo;
        userInfo2.extraBean.portraitPendantInfo = model.portraitPendantInfo;
        if (userInfo != null) {
            if (userInfo.extraBean != null) {
                userInfo2.extraBean.nobelPrivilegeInfoId = userInfo.extraBean.nobelPrivilegeInfoId;
                // Overrides the model's pendant whenever userInfo carries an extraBean, even when
                // that value is null.
                userInfo2.extraBean.portraitPendantInfo = userInfo.extraBean.portraitPendantInfo;
                userInfo2.extraBean.ktvNewSingerDeeplink = userInfo.extraBean.ktvNewSingerDeeplink;
            }
            userInfo2.isNewSinger = userInfo.isNewSinger;
        }
        EffectModel userBubble = EffectManager.getInstance().getUserBubble();
        // Bubble and barrage ids come from EffectManager and are set only when they are non-empty.
        if (!(userBubble == null || TextUtils.isEmpty(userBubble.privilegeId))) {
            userInfo2.extraBean.bubbleInfoId = userBubble.privilegeId;
        }
        EffectModel userBarrage = EffectManager.getInstance().getUserBarrage();
        if (!(userBarrage == null || TextUtils.isEmpty(userBarrage.privilegeId))) {
            userInfo2.extraBean.barrageInfoId = userBarrage.privilegeId;
        }
        if (!(userInfo == null || userInfo.extraBean == null)) {
            userInfo2.extraBean.cardInfoId = userInfo.extraBean.cardInfoId;
        }
        if (!(userInfo == null || userInfo.extraBean == null)) {
            userInfo2.extraBean.nameHighId = userInfo.extraBean.nameHighId;
        }
        // Vip level and user level always come from the model, never from userInfo.
        userInfo2.vipLevel = model.vipLevel;
        userInfo2.level = model.userLevel;
        if (!(userInfo == null || userInfo.extraBean == null)) {
            userInfo2.extraBean.tailLightEntry = userInfo.extraBean.tailLightEntry;
        }
        if (!(userInfo == null || userInfo.extraBean == null)) {
            userInfo2.extraBean.family = userInfo.extraBean.family;
        }
        if (!(userInfo == null || userInfo.extraBean == null)) {
            userInfo2.extraBean.anchorLevelIcon = userInfo.extraBean.anchorLevelIcon;
        }
        boolean z = false;
        if (UserInfoCache.getInstance().getUserInfo(Long.valueOf(userInfo2.uid)) != null) {
            z = true;
        }
        // The model's noble id fills in only when the uid is missing from UserInfoCache and
        // userInfo gave no id. For example, an uncached user with an empty id takes
        // model.nobleUserModel.nobleId.
        if (!(z || !TextUtils.isEmpty(userInfo2.extraBean.nobelPrivilegeInfoId))) {
            userInfo2.extraBean.nobelPrivilegeInfoId = model.nobleUserModel.nobleId;
        }
        // tailLightEntry, anchorLevelIcon and family keep the userInfo value and fall back to the
        // model's value when it is missing. The anchor icon falls back only when the model has
        // anchor levels open.
        if (userInfo2.extraBean.tailLightEntry == null && model.tailLightEntry != null) {
            userInfo2.extraBean.tailLightEntry = model.tailLightEntry;
        }
        if (TextUtils.isEmpty(userInfo2.extraBean.anchorLevelIcon) && model.anchorLevelModel != null && model.anchorLevelModel.isOpenAnchorLevel) {
            userInfo2.extraBean.anchorLevelIcon = model.anchorLevelModel.levelIconUrl;
        }
        if (userInfo2.extraBean.family == null) {
            userInfo2.extraBean.family = model.family;
        }
        messageCommentBean.userBean = userInfo2;
        // userBean already points at this same object, so superSid, filled from the model while
        // still null, still reaches the message.
        if (userInfo2.extraBean.superSid == null) {
            userInfo2.extraBean.superSid = model.superSid;
        }
        return messageCommentBean;
    }
}
