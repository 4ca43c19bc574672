/*
 * Details of a chat group as Gson reads them from JSON keys such as group_id and members, with
 * Parcel support for passing the whole group between screens. The Parcel constructor reads the
 * fields in the same order writeToParcel writes them. The member list travels as a typed list, so
 * each member is parceled by ChatUserBean's own write and read methods.
 */
package com.lorrenia.quasato.chatinterfacelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class GroupDetailBean implements Parcelable {

    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("owner_user_id")
    public String ownerUserId;
    @SerializedName("member_count")
    public int memberCount;
    @SerializedName("description")
    public String description;
    @SerializedName("image")
    public String image;
    /**
     * Holds the owner's IM user id from owner_im_user_id, separate from ownerUserId.
     */
    @SerializedName("owner_im_user_id")
    public String ownerId;
    @SerializedName("max_number")
    public int maxMemberCount;
    @SerializedName("enable_invite")
    public boolean invitable;
    @SerializedName("is_family")
    public boolean isFamilyGroup;
    @SerializedName("family_id")
    public String familyId;

    @SerializedName("members")
    public List<ChatUserBean> members;

    /**
     * Not written to the Parcel. The field initializer also runs in the Parcel constructor, so an
     * unparceled bean gets an empty map instead of the original entries.
     */
    public HashMap<String, ChatUserBean> greatMembers = new HashMap<>();

    public GroupDetailBean() {
    }

    /**
     * Read order must mirror writeToParcel.
     */
    protected GroupDetailBean(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        ownerUserId = in.readString();
        memberCount = in.readInt();
        description = in.readString();
        image = in.readString();
        ownerId = in.readString();
        // Each boolean is read as one byte, with nonzero meaning true, matching the byte writes
        // below.
        invitable = in.readByte() != 0;
        isFamilyGroup = in.readByte() != 0;
        maxMemberCount = in.readInt();
        familyId = in.readString();
        // A null list written by writeTypedList comes back as null; otherwise each element is
        // rebuilt with ChatUserBean.CREATOR.
        members = in.createTypedArrayList(ChatUserBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(ownerUserId);
        dest.writeInt(memberCount);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(ownerId);
        dest.writeByte((byte) (invitable ? 1 : 0));
        dest.writeByte((byte) (isFamilyGroup ? 1 : 0));
        dest.writeInt(maxMemberCount);
        dest.writeString(familyId);
        // writeTypedList calls writeToParcel on each member, so ChatUserBean's format is nested
        // inside this one.
        dest.writeTypedList(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupDetailBean> CREATOR = new Creator<GroupDetailBean>() {
        @Override
        public GroupDetailBean createFromParcel(Parcel in) {
            return new GroupDetailBean(in);
        }

        @Override
        public GroupDetailBean[] newArray(int size) {
            return new GroupDetailBean[size];
        }
    };
}
