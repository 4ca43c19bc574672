// Stand-in for RongCloud IMLib (io.rong.imlib.model.UnknownMessage): content of a type this client does not know.
package io.rong.imlib.model;

import android.os.Parcel;

public class UnknownMessage extends MessageContent {
    public UnknownMessage() {
    }

    public UnknownMessage(byte[] data) {
    }

    @Override
    public byte[] encode() { return new byte[0]; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override
        public UnknownMessage createFromParcel(Parcel in) { return new UnknownMessage(); }

        @Override
        public UnknownMessage[] newArray(int size) { return new UnknownMessage[size]; }
    };
}
