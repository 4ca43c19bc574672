/*
 * Wraps a response whose data part carries a nullable red_id, adding Parcelable support on top of
 * BaseResponse. Only data is written to the Parcel, as a nested Parcelable, so any fields from
 * BaseResponse do not survive a round trip. Data in turn writes just red_id.
 */
package com.lorrenia.quasato.online.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.response.BaseResponse;

public class RpResponseBean extends BaseResponse implements Parcelable {

    @SerializedName("data")
    public Data data;

    /**
     * red_id is a boxed Long, so a value absent from the JSON stays null; Data can be parcelled on
     * its own or inside RpResponseBean.
     */
    public static class Data implements Parcelable {

        @SerializedName("red_id")
        public Long red_id;

        @Override
        public String toString() {
            return "Data{" +
                    "red_id=" + red_id +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue keeps a null red_id as null.
            dest.writeValue(this.red_id);
        }

        protected Data() {

        }

        protected Data(Parcel in) {
            // The value read here may be null, so a round trip keeps a null red_id.
            this.red_id = (Long) in.readValue(Long.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "RpResponseBean{" +
                "data=" + data +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    protected RpResponseBean(Parcel in) {
        // Data's class loader is given so the nested object can be rebuilt; a null data written by
        // writeParcelable comes back as null.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<RpResponseBean> CREATOR = new Parcelable.Creator<RpResponseBean>() {
        @Override
        public RpResponseBean createFromParcel(Parcel source) {
            return new RpResponseBean(source);
        }

        @Override
        public RpResponseBean[] newArray(int size) {
            return new RpResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
