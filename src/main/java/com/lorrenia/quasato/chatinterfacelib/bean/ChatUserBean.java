/*
 * Chat user profile that Gson fills from JSON by the @SerializedName keys and that can also be
 * passed through a Parcel. Most string fields start as an empty string rather than null, and they
 * stay that way only until JSON or a setter assigns null. getImId derives the IM id from the user
 * id when none is stored and caches the result. Parceling writes the fields in a fixed order that
 * the Parcel constructor mirrors.
 */
package com.lorrenia.quasato.chatinterfacelib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean;
import com.lorrenia.quasato.user.model.FamilyTitle;
import com.lorrenia.quasato.user.model.VerifiedInfoModel;

public class ChatUserBean implements Parcelable {
    @SerializedName("id")
    private String mId = "";
    @SerializedName("stage_name")
    private String mStageName = "";
    @SerializedName("profile_image")
    private String mProfileImage = "";
    @SerializedName("signature")
    private String mSignature = "";
    @SerializedName("is_verified")
    private boolean mIsVerified = false;
    @SerializedName("v_info")
    private VerifiedInfoModel mVerifiedInfo;
    @SerializedName("is_follow")
    private boolean mIsFollow;
    /**
     * Empty means not yet known; getImId fills it in from mId.
     */
    @SerializedName("im_user_id")
    private String mImId = "";
    //头衔
    @SerializedName("role")
    private FamilyInfoBean.RoleBean role;
    @SerializedName("family_title")
    private FamilyTitle familyTitle;

    /**
     * Used for deserializing or building the bean by hand; fields keep their declared defaults.
     */
    public ChatUserBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; each boolean comes back from one
     * byte, with nonzero meaning true.
     */
    protected ChatUserBean(Parcel in) {
        mId = in.readString();
        mStageName = in.readString();
        mProfileImage = in.readString();
        mSignature = in.readString();
        mIsVerified = in.readByte() != 0;
        mVerifiedInfo = in.readParcelable(VerifiedInfoModel.class.getClassLoader());
        mIsFollow = in.readByte() != 0;
        mImId = in.readString();
        role = in.readParcelable(FamilyInfoBean.RoleBean.class.getClassLoader());
    }

    public static final Creator<ChatUserBean> CREATOR = new Creator<ChatUserBean>() {
        @Override
        public ChatUserBean createFromParcel(Parcel in) {
            return new ChatUserBean(in);
        }

        @Override
        public ChatUserBean[] newArray(int size) {
            return new ChatUserBean[size];
        }
    };

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * If no IM id is stored (null or empty), it is computed from mId by UserIdCodec.encodeUserId
     * and kept in mImId, so later calls and writeToParcel use the cached value. A later setId does
     * not refresh it unless mImId is empty again.
     */
    public String getImId() {
        if(TextUtils.isEmpty(mImId)) {
            mImId = UserIdCodec.encodeUserId(mId);
        }
        return mImId;
    }

    public void setImId(String imId) {
        this.mImId = imId;
    }

    public void setRole(FamilyInfoBean.RoleBean role) {
        this.role = role;
    }

    public FamilyInfoBean.RoleBean getRole() {
        return role;
    }

    public FamilyTitle getFamilyTitle() {
        return familyTitle;
    }

    public void setFamilyTitle(FamilyTitle familyTitle) {
        this.familyTitle = familyTitle;
    }

    public String getStageName() {
        return mStageName;
    }

    public void setStageName(String stageName) {
        this.mStageName = stageName;
    }

    public String getProfileImage() {
        return mProfileImage;
    }

    public void setProfileImage(String profileImage) {
        this.mProfileImage = profileImage;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isVerified() {
        return mIsVerified;
    }

    /**
     * The argument is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setIsVerified(Boolean isVerified) {
        this.mIsVerified = isVerified;
    }

    public VerifiedInfoModel getVerifiedInfo() {
        return mVerifiedInfo;
    }

    public void setVerifiedInfo(VerifiedInfoModel verifiedInfo) {
        this.mVerifiedInfo = verifiedInfo;
    }

    public void setIsFollow(boolean isFollow) {
        this.mIsFollow = isFollow;
    }

    public boolean isFollow() {
        return mIsFollow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mStageName);
        dest.writeString(mProfileImage);
        dest.writeString(mSignature);
        // Each boolean goes out as one byte, 1 or 0.
        dest.writeByte((byte) (mIsVerified ? 1 : 0));
        dest.writeParcelable(mVerifiedInfo, flags);
        dest.writeByte((byte) (mIsFollow ? 1 : 0));
        // Writes mImId as stored without deriving it, so an id not yet derived stays empty in the
        // parcel.
        dest.writeString(mImId);
        dest.writeParcelable(role, flags);
    }
}
