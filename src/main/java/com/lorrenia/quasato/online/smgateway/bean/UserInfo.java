/*
 * Models a room member's profile, built from a proto SongItem, from JSON through the Gson names on
 * its fields, from a Parcel or from a BaseUserModel, and convertible back to a UserModel. After
 * proto parsing, convertCommonData derives isVip from vip_type, zeroes vipLevel for non-VIPs and
 * parses the extra JSON into extraBean. When no avatar is known, it falls back to a per-uid
 * template URL with a day-level timestamp parameter, which is cached in a static field shared by
 * all instances. Instances sort by descending score, and the Parcel read and write orders must
 * match field for field.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.smgateway.chat.UserModels;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.date.DateFormat2;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.framework.utils.extensions.UriKt;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.AnchorLevelModel;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserInfo implements Parcelable, Cloneable, Comparable {

    public interface FollowState {
        int UNKNOWN = -1;
        int UNFOLLOW = 0;
        int FOLLOWED = 1;
    }

    /**
     * Start-of-day timestamp used in avatar URLs; 0 means not yet computed, or the last attempt
     * failed.
     */
    public static long sProfileImageParamTime;
    @SerializedName(value = "uid")
    public long uid;
    public long score;
    public List<Integer> roles;
    @SerializedName(value = "nick", alternate = "user_name")
    public String nickName;
    public String shortNickName;
    public String littleNickName;
    @SerializedName(value = "profile_image")
    public String profile_image;
    /**
     * Stays UNKNOWN until a follow check sets it.
     */
    public int followState = FollowState.UNKNOWN;
    public boolean isVip;
    public int vipLevel;
    /**
     * 用户等级
     */
    @SerializedName(value = "level")
    public int level;
    /**
     * 进场特效等级
     */
    @SerializedName(value = "enter_effect_level")
    public int enterEffectLevel;
    /**
     * 是否新用户进麦
     */
    @SerializedName(value = "is_new_singer")
    public boolean isNewSinger;

    @SerializedName(value = "vip_type")
    public String vip_type;
    public String extra;
    /**
     * convertCommonData never leaves this null; it puts in an empty bean when parsing fails.
     */
    public UserInfoExtraBean extraBean = new UserInfoExtraBean();
    public long liveId;
    public boolean isAnchor;
    public long nobleLevel;
    public long familyId;

    private static final String PROFILE_IMAGE_PREFIX = "https://img.example/tools/im/200/production/users/";
    private static final String PROFILE_IMAGE_SUFFIX = "/profile.jpg";


    /**
     * Orders by score from high to low. If o has 80 and this has 50, it returns 1, so this sorts
     * after o. The cast is unchecked, so o must be a UserInfo.
     */
    @Override
    public int compareTo(Object o) {
        if (((UserInfo) o).score > score) {
            return 1;
        } else if (((UserInfo) o).score < score) {
            return -1;
        } else {
            return 0;
        }
    }

    public UserInfo() {

    }

    /**
     * The avatar is derived from uid: the signed-in user gets their own avatar, others get the
     * template URL.
     */
    public UserInfo(long uid, String nickName) {
        this.uid = uid;
        this.nickName = nickName;
        this.profile_image = getUserProfileByUID(uid);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side only would misread every later value.
     */
    protected UserInfo(Parcel in) {
        uid = in.readLong();
        score = in.readLong();
        roles = new ArrayList<Integer>();
        in.readList(roles, Integer.class.getClassLoader());
        nickName = in.readString();
        shortNickName = in.readString();
        littleNickName = in.readString();
        profile_image = in.readString();
        followState = in.readInt();
        isVip = in.readByte() != 0;
        vipLevel = in.readInt();
        level = in.readInt();
        enterEffectLevel = in.readInt();
        vip_type = in.readString();
        extra = in.readString();
        extraBean = in.readParcelable(UserInfoExtraBean.class.getClassLoader());
        liveId = in.readLong();
        isAnchor = in.readByte() != 0;
        nobleLevel = in.readLong();
        familyId = in.readLong();
    }

    public UserInfo parseProto(UserModels.SongItem info) {
        uid = info.getUid();
        score = info.getScore();
        // Copies the proto list into a new mutable ArrayList.
        roles = new ArrayList<>(info.getRolesList());
        nickName = info.getNickName();
        profile_image = info.getProfileImage();
        // An empty image from the server falls back to the uid-based URL.
        if (TextUtils.isEmpty(profile_image)) {
            profile_image = getUserProfileByUID(uid);
        }
        level = info.getLevel();
        enterEffectLevel = info.getEnterEffectLevel();
        extra = info.getExtra();
        vip_type = info.getVipType();
        vipLevel = info.getVipLevel();
        nobleLevel = info.getNobleLevel();
        familyId = info.getFamilyId();
        isNewSinger = info.getIsNewSinger();
        // Must run after vip_type and extra are set, because it derives isVip and extraBean from
        // them.
        convertCommonData();
        return this;
    }

    public void convertCommonData() {
        isVip = isVip();
        if (!isVip) {
            vipLevel = 0;
        }
        // With an empty extra, the existing extraBean is kept rather than replaced.
        if (!TextUtils.isEmpty(extra)) {
            extraBean = JsonUtils.fromJsonOrNull(extra, UserInfoExtraBean.class);
        }
        if (extraBean == null) {
            extraBean = new UserInfoExtraBean();
        }

    }


    public static String getUserProfileByUID(long uid) {
        UserModel user = UserManager.INSTANCE.getCurrentUser();
        // Compares uid as a decimal string, ignoring case. The signed-in user's own avatar is
        // returned without the timestamp parameter.
        if (user != null && user.userID != null && user.userID.equalsIgnoreCase(String.valueOf(uid))) {
            return user.avatar;
        }
        return PROFILE_IMAGE_PREFIX + uid + PROFILE_IMAGE_SUFFIX + getProfileParamTime();
    }

    /**
     * 获取头像地址的时间戳参数
     */
    public static String getProfileParamTime() {
        // Computed once, lazily; a failure leaves 0, so the next call tries again.
        if (0 == sProfileImageParamTime) {
            try {
                // 取当天日期的时间戳，同一天内保持不变
                sProfileImageParamTime = DateFormatUtils.parse(DateFormatUtils.format(new Date(System.currentTimeMillis())), DateFormat2.YYYY_MM_DD).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A cached value N gives "?ts=N"; with 0 the URL gets no parameter at all.
        return (0 != sProfileImageParamTime) ? String.format("?ts=%d", sProfileImageParamTime) : "";
    }

    public String getShortNickName() {
        // Names over 20 characters become the first 16 plus "...", so a 25-character name yields
        // 19 characters. The result is stored in shortNickName and reused while that field is
        // non-empty.
        if (nickName != null && nickName.length() > 20) {
            if (StringUtils.isEmpty(shortNickName)) {
                shortNickName = nickName.substring(0, 16) + "...";
            }
            return shortNickName;
        }
        return nickName;
    }

    public String getLittleNickName() {
        // Names over 12 characters become the first 8 plus "...", so a 15-character name yields 11
        // characters. The result is stored in littleNickName and reused while that field is
        // non-empty.
        if (nickName != null && nickName.length() > 12) {
            if (StringUtils.isEmpty(littleNickName)) {
                littleNickName = nickName.substring(0, 8) + "...";
            }
            return littleNickName;
        }
        return nickName;
    }

    public boolean isVip() {
        if (TextUtils.isEmpty(vip_type)) {
            return false;
        }
        // Both sides are wrapped in commas so only whole list entries match: with vip_type "a,bc",
        // app name "bc" matches through ",bc," but "b" does not.
        String currentApp = "," + AppConfig.INSTANCE.getAppName() + ",";
        String listString = "," + vip_type + ",";
        return listString.contains(currentApp);
    }

    /**
     * 获取认证类型
     */
    public int getVerifiedType() {
        // Returns -1 when the bean, its verified info or the type is missing.
        return extraBean != null &&
                extraBean.verifiedInfo != null &&
                extraBean.verifiedInfo.verifiedType != null ?
                extraBean.verifiedInfo.verifiedType : -1;
    }

    /**
     * A null model yields an empty UserInfo with uid 0.
     */
    public static UserInfo parseFromUserModel(BaseUserModel model) {
        if (model == null) {
            return new UserInfo();
        }
        UserInfo userInfo = new UserInfo(UriKt.toLongOrZero(model.userID), model.stageName);
        // Replaces the uid-derived avatar that the constructor set.
        userInfo.profile_image = model.avatar;
        userInfo.level = model.userLevel;
        userInfo.isVip = model.isVip;
        userInfo.vipLevel = model.vipLevel;
        userInfo.extraBean.verifiedInfo = model.verifiedInfo;
        userInfo.extraBean.portraitPendantInfo = model.portraitPendantInfo;
        // Privilege ids are copied for non-noble users, and for noble users only when their noble
        // status is visible.
        if (!model.isNoble || model.isNobleVisiable) {
            userInfo.extraBean.cardInfoId = model.cardInfo.privilegeId;
            userInfo.extraBean.nobelPrivilegeInfoId = model.nobleUserModel.nobleId;
            userInfo.extraBean.nameHighId = model.userNameColorModel.privilegeId;
        }
        // Anchor level, tail light, family and super id are read only from the UserModel subclass;
        // the anchor icon is copied only when anchor levels are switched on.
        if (model instanceof UserModel) {
            UserModel toChange = (UserModel) model;
            if (toChange.anchorLevelModel != null && toChange.anchorLevelModel.isOpenAnchorLevel) {
                userInfo.extraBean.anchorLevelIcon = toChange.anchorLevelModel.levelIconUrl;
            }
            userInfo.extraBean.tailLightEntry = toChange.tailLightEntry;
            userInfo.extraBean.family = toChange.family;
            userInfo.extraBean.superSid = toChange.superSid;
        }
        return userInfo;
    }

    public static UserModel parseFromUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return new UserModel();
        }
        UserModel userModel = new UserModel();
        userModel.stageName = userInfo.nickName;
        userModel.userID = userInfo.uid + "";
        userModel.avatar = userInfo.profile_image;
        userModel.userLevel = userInfo.level;
        userModel.isVip = userInfo.isVip;
        userModel.vipLevel = userInfo.vipLevel;
        // Any non-null extraBean marks the model as a visible noble, whatever the privilege values
        // are.
        if (userInfo.extraBean != null) {
            userModel.isNoble = true;
            userModel.isNobleVisiable = true;
            userModel.verifiedInfo = userInfo.extraBean.verifiedInfo;
            userModel.portraitPendantInfo = userInfo.extraBean.portraitPendantInfo;
            userModel.nobleUserModel.nobleId = userInfo.extraBean.nobelPrivilegeInfoId;
            userModel.cardInfo.privilegeId = userInfo.extraBean.cardInfoId;
            userModel.userNameColorModel.privilegeId = userInfo.extraBean.nameHighId;
            // An anchor level model is built only when an icon URL exists, and it is then marked
            // as open.
            if (!TextUtils.isEmpty(userInfo.extraBean.anchorLevelIcon)) {
                AnchorLevelModel anchorLevelModel = new AnchorLevelModel();
                anchorLevelModel.levelIconUrl = userInfo.extraBean.anchorLevelIcon;
                anchorLevelModel.isOpenAnchorLevel = true;
                userModel.anchorLevelModel = anchorLevelModel;
            }
        }
        return userModel;
    }


    public UserModel transformToUserModel() {
        return parseFromUserInfo(this);
    }

    public static String getUserProfileImageLocal(UserInfo userInfo, boolean isVocaVoom) {
        String profile = "";
        // With the flag set, the stored profile_image is ignored. The signed-in user gets their
        // account avatar, and others get the configured template, or the uid-based URL when none
        // is configured. Without the flag, profile_image is used unless it is empty.
        if (isVocaVoom) {
            if (UserManager.INSTANCE.getCurrentUser() != null
                    && UserManager.INSTANCE.getCurrentUser().userID != null
                    && UserManager.INSTANCE.getCurrentUser().userID.equals(String.valueOf(userInfo.uid))) {
                profile = UserManager.INSTANCE.getCurrentUser().avatar;
            } else {
                // 头像地址模板中的占位符需替换为uid
                String avatar = AppPreferences2.INSTANCE.getLiveKtvCommentConfigProfile2();
                if (TextUtils.isEmpty(avatar)) {
                    profile = getUserProfileByUID(userInfo.uid);
                } else {
                    profile = avatar.replace("xxxxxx", String.valueOf(userInfo.uid)) + getProfileParamTime();
                }
            }


        } else {
            profile = !TextUtils.isEmpty(userInfo.profile_image) ? userInfo.profile_image : getUserProfileByUID(userInfo.uid);
        }
        return profile;
    }

    public boolean isVocalRoomOwner() {
        if (roles == null) {
            return false;
        }
        for (Integer role : roles) {
            // True as soon as any role id maps to Founder; a null role list means not an owner.
            if (KTVMemberRole.getRoleByID(role) == KTVMemberRole.Founder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object result;
        // Object.clone makes a shallow copy, so roles and extraBean are shared with the original.
        result = super.clone();
        return result;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid=" + uid +
                ", score=" + score +
                ", roles=" + roles +
                ", nickName='" + nickName + '\'' +
                ", shortNickName='" + shortNickName + '\'' +
                ", littleNickName='" + littleNickName + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", followState=" + followState +
                ", isVip=" + isVip +
                ", vipLevel=" + vipLevel +
                ", level=" + level +
                ", enterEffectLevel=" + enterEffectLevel +
                ", vip_type='" + vip_type + '\'' +
                ", extra='" + extra + '\'' +
                ", extraBean=" + extraBean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(score);
        dest.writeList(roles);
        dest.writeString(nickName);
        dest.writeString(shortNickName);
        dest.writeString(littleNickName);
        dest.writeString(profile_image);
        dest.writeInt(followState);
        // Booleans are written as single bytes, 1 for true, and the constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeInt(vipLevel);
        dest.writeInt(level);
        dest.writeInt(enterEffectLevel);
        dest.writeString(vip_type);
        dest.writeString(extra);
        dest.writeParcelable(extraBean, flags);
        dest.writeLong(liveId);
        dest.writeByte((byte) (isAnchor ? 1 : 0));
        dest.writeLong(nobleLevel);
        dest.writeLong(familyId);
    }
}
