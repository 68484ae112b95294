package com.mitezo.uti120_mob.uti260.view.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album entry: the absolute path of a photo or video file. Parcelable so the list can travel
 * to MyPreviewActivity in an intent.
 */
public class AlbumBean implements Parcelable {
    public String path;

    public AlbumBean(String path) {
        this.path = path;
    }

    protected AlbumBean(Parcel in) {
        path = in.readString();
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
