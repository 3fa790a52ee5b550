// Stand-in for the image picker library's model (not served by any registry): one picked file path.
package com.esafirm.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public final String path;

    /**
     * This stub holds and parcels only the path, unlike the library's Image, which also carries an
     * id and a name.
     */
    public Image(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
