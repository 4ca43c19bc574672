/*
 * Parcelable income settings: an isOpen status int plus a nested IncomeData with money, a finance
 * url and a red packet flag. Only isOpen crosses a Parcel, because data is not written, so a bean
 * recreated through CREATOR has data null. IncomeData parcels itself separately, using matching
 * write and read orders.
 */
package com.lorrenia.quasato.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeConfigBean implements Parcelable {

    public static final int INCOME_CLOSED = 0;
    public static final int INCOME_NORMAL = 1;
    private int isOpen; // 0 关闭 1正常


    /**
     * Reads the single int that writeToParcel writes; the two must stay in step.
     */
    protected IncomeConfigBean(Parcel in) {
        isOpen = in.readInt();
    }

    /**
     * True only for 1; 0 and any other value count as not normal.
     */
    public boolean isNormal() {
        return isOpen == INCOME_NORMAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isOpen);
    }

    public static final Creator<IncomeConfigBean> CREATOR = new Creator<IncomeConfigBean>() {
        @Override
        public IncomeConfigBean createFromParcel(Parcel in) {
            return new IncomeConfigBean(in);
        }

        @Override
        public IncomeConfigBean[] newArray(int size) {
            return new IncomeConfigBean[size];
        }
    };

    public IncomeData data;

    public class IncomeData implements Parcelable {

        public float userMoney;
        public String userMoneyStr;
        public String financeUrl;
        public boolean haveRedPacket = false;

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order is float, string, string, byte, and it must match the IncomeData Parcel
            // constructor.
            parcel.writeFloat(userMoney);
            parcel.writeString(userMoneyStr);
            parcel.writeString(financeUrl);
            // The boolean is stored as a byte, 1 for true and 0 for false; reading treats any
            // non-zero byte as true.
            parcel.writeByte((byte) (haveRedPacket ? 1 : 0));
        }

        protected IncomeData(Parcel in) {
            userMoney = in.readFloat();
            userMoneyStr = in.readString();
            financeUrl = in.readString();
            haveRedPacket = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final Creator<IncomeData> CREATOR = new Creator<IncomeData>() {
            @Override
            public IncomeData createFromParcel(Parcel in) {
                return new IncomeData(in);
            }

            @Override
            public IncomeData[] newArray(int size) {
                return new IncomeData[size];
            }
        };

        public IncomeData() {
        }
    }


}
