// Stand-in for Android-Image-Cropper's CropImageOptions under its renamed name b (not served):
// t = output uri, v = compress format, w = quality, A/B = requested width/height,
// C = request-size option, D = no output image. The others are kept options that no screen reads.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class b implements Parcelable {
    public Uri t = Uri.EMPTY;
    public Bitmap.CompressFormat v = Bitmap.CompressFormat.JPEG;
    public int w = 90;
    public int A;
    public int B;
    public CropImageView.RequestSizeOptions C = CropImageView.RequestSizeOptions.NONE;
    public boolean D;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public int intOption;
    public float floatOption;

    public b() {
    }

    protected b(Parcel in) {
        t = in.readParcelable(Uri.class.getClassLoader());
        v = Bitmap.CompressFormat.valueOf(in.readString());
        w = in.readInt();
        A = in.readInt();
        B = in.readInt();
        C = CropImageView.RequestSizeOptions.values()[in.readInt()];
        D = in.readInt() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        fixAspectRatio = in.readInt() != 0;
        intOption = in.readInt();
        floatOption = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(t, flags);
        dest.writeString(v.name());
        dest.writeInt(w);
        dest.writeInt(A);
        dest.writeInt(B);
        dest.writeInt(C.ordinal());
        dest.writeInt(D ? 1 : 0);
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(fixAspectRatio ? 1 : 0);
        dest.writeInt(intOption);
        dest.writeFloat(floatOption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel in) {
            return new b(in);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };
}
