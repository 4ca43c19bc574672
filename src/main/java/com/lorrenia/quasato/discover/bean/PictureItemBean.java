/*
 * Pairs a PictureModel image with a UserModel; Gson fills both from "image" and "user", and the
 * parcel stores each as a nested Parcelable, image first.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.user.model.UserModel;

public class PictureItemBean implements Parcelable {

    @SerializedName("image")
    public PictureModel image;
    @SerializedName("user")
    public UserModel user;

    public PictureItemBean() {
    }

    protected PictureItemBean(Parcel in) {
        // Each nested object is rebuilt with its own class's loader, which resolves the class name
        // writeParcelable stored; a null image or user reads back as null.
        image = in.readParcelable(PictureModel.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image is written before the user, the order the Parcel constructor reads them in.
        dest.writeParcelable(image, flags);
        dest.writeParcelable(user, flags);
    }

    public static final Creator<PictureItemBean> CREATOR = new Creator<PictureItemBean>() {
        @Override
        public PictureItemBean createFromParcel(Parcel in) {
            return new PictureItemBean(in);
        }

        @Override
        public PictureItemBean[] newArray(int size) {
            return new PictureItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
