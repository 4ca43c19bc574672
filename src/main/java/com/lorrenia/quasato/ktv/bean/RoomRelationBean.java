/*
 * Tracks the current user's relation to a room: a follow flag, a list of role ids, and the sing
 * and join rules, parsed by Gson and parceled for passing between components. Every role check and
 * update uses ids from KTVMemberRole. Each update method creates the list when it is null, each
 * is* query returns false for a null list, and the add paths insert an id only if it is absent.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.online.bean.KTVMemberRole;

import java.util.ArrayList;
import java.util.List;

public class RoomRelationBean implements Parcelable {

    public static final Creator<RoomRelationBean> CREATOR = new Creator<RoomRelationBean>() {
        @Override
        public RoomRelationBean createFromParcel(Parcel in) {
            return new RoomRelationBean(in);
        }

        @Override
        public RoomRelationBean[] newArray(int size) {
            return new RoomRelationBean[size];
        }
    };

    @SerializedName("is_follow")
    private boolean isFollowedByFounder;
    @SerializedName("roles")
    private List<Integer> roles;
    /**
     * These ANYONE defaults remain when the no-arg constructor runs and the JSON lacks the
     * who_can_sing or room_access_way key.
     */
    @SerializedName("who_can_sing")
    public SingRule singRule = SingRule.ANYONE;
    @SerializedName("room_access_way")
    public JoinRule joinRule = JoinRule.ANYONE;

    public RoomRelationBean() {
    }

    protected RoomRelationBean(Parcel in) {
        isFollowedByFounder = in.readByte() != 0;
        roles = new ArrayList<>();
        // readList appends into the list just created, so roles is never null after unparceling; a
        // list that was null when written comes back empty.
        in.readList(roles, List.class.getClassLoader());
        // Enums are Serializable, so the rules travel as serialized objects and are cast back, and
        // a null rule reads back as null.
        singRule = (SingRule) in.readSerializable();
        joinRule = (JoinRule) in.readSerializable();
    }

    public boolean isFollowedByFounder() {
        return isFollowedByFounder;
    }

    public boolean isFounder() {
        return roles != null && roles.contains(KTVMemberRole.Founder.getId());
    }

    public boolean isCoFounder() {
        return roles != null && roles.contains(KTVMemberRole.CoFounder.getId());
    }

    /**
     * Copies the given ids into the bean's own list instead of keeping the caller's list, so later
     * changes to the argument do not leak in; a null argument makes addAll throw
     * NullPointerException.
     */
    public void updateRoles(List<Integer> roles) {
        if (this.roles == null) {
            this.roles = new ArrayList<>();
        }
        this.roles.clear();
        this.roles.addAll(roles);
    }

    public void updateCoOwner(boolean admin) {
        if (roles == null) {
            roles = new ArrayList<>();
        }
        if (admin) {
            if (!roles.contains(KTVMemberRole.CoFounder.getId())) {
                roles.add(KTVMemberRole.CoFounder.getId());
            }
        } else {
            // Integer.valueOf selects List.remove(Object), so the id is removed as a value rather
            // than used as an index, and only its first occurrence goes.
            roles.remove(Integer.valueOf(KTVMemberRole.CoFounder.getId()));
        }
    }

    public void updateAdmin(boolean admin) {
        if (roles == null) {
            roles = new ArrayList<>();
        }
        if (admin) {
            if (!roles.contains(KTVMemberRole.Admin.getId())) {
                roles.add(KTVMemberRole.Admin.getId());
            }
        } else {
            roles.remove(Integer.valueOf(KTVMemberRole.Admin.getId()));
        }
    }

    public boolean isAdmin() {
        return roles != null && roles.contains(KTVMemberRole.Admin.getId());
    }

    /**
     * Returns the live list, so a caller that changes it alters this bean's roles.
     */
    public List<Integer> getRoles() {
        return roles;
    }

    /**
     * 是否是被邀请签约演唱的主播
     **/
    public void updateContractSinger(boolean contractSinger) {
        if (roles == null) {
            roles = new ArrayList<>();
        }
        if (contractSinger) {
            if (!roles.contains(KTVMemberRole.ContractSinger.getId())) {
                roles.add(KTVMemberRole.ContractSinger.getId());
            }
        } else {
            roles.remove(Integer.valueOf(KTVMemberRole.ContractSinger.getId()));
        }
    }

    /**
     * 是否是被邀请签约演唱的主播
     **/
    public boolean isContractSinger() {
        return roles != null && roles.contains(KTVMemberRole.ContractSinger.getId());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isFollowedByFounder ? 1 : 0));
        dest.writeList(roles);
        dest.writeSerializable(singRule);
        dest.writeSerializable(joinRule);
    }

    @Override
    public String toString() {
        // With two roles the loop builds "[a,b," and deleteCharAt drops the trailing comma; a null
        // or empty list gives "[]".
        StringBuilder rolesStr = new StringBuilder("[");
        if (roles != null) {
            for (Integer role : roles) {
                rolesStr.append(KTVMemberRole.getRoleByID(role)).append(",");
            }
            if (roles.size() > 0) {
                rolesStr.deleteCharAt(rolesStr.length() - 1);
            }
        }
        rolesStr.append("]");
        return "RoomRelationBean{" +
                "isFollowedByFounder=" + isFollowedByFounder +
                ", roles=" + rolesStr.toString() +
                ", whoCanSing=" + singRule +
                ", roomAccessWay=" + joinRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
