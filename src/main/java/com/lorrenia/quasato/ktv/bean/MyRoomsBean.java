/*
 * Groups the user's rooms by role into four room lists (owner, co-owner, admin and the "lead_room"
 * list), plus the bean under "enable_create_room". Gson fills all five from the annotated keys.
 */
package com.lorrenia.quasato.ktv.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyRoomsBean implements Parcelable {
    @SerializedName("owner_room")
    public RoomListBean owners;
    @SerializedName("co_owner_room")
    public RoomListBean coOwners;
    @SerializedName("admin_room")
    public RoomListBean admins;
    @SerializedName("lead_room")
    public RoomListBean broads;
    @SerializedName("enable_create_room")
    public CreatableBean creatable;

    /**
     * Reads the five nested beans in the order writeToParcel wrote them; a field written as null
     * comes back null.
     */
    protected MyRoomsBean(Parcel in) {
        this.owners = in.readParcelable(RoomListBean.class.getClassLoader());
        this.coOwners = in.readParcelable(RoomListBean.class.getClassLoader());
        this.admins = in.readParcelable(RoomListBean.class.getClassLoader());
        this.broads = in.readParcelable(RoomListBean.class.getClassLoader());
        this.creatable = in.readParcelable(CreatableBean.class.getClassLoader());
    }

    public MyRoomsBean() {
    }

    public static final Creator<MyRoomsBean> CREATOR = new Creator<MyRoomsBean>() {
        @Override
        public MyRoomsBean createFromParcel(Parcel source) {
            return new MyRoomsBean(source);
        }

        @Override
        public MyRoomsBean[] newArray(int size) {
            return new MyRoomsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order owners, coOwners, admins, broads, creatable is the contract with the Parcel
     * constructor. Since four of the fields share RoomListBean, swapping two of them would not
     * fail but would silently mix up the lists.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.owners, flags);
        dest.writeParcelable(this.coOwners, flags);
        dest.writeParcelable(this.admins, flags);
        dest.writeParcelable(this.broads, flags);
        dest.writeParcelable(this.creatable, flags);
    }
}
