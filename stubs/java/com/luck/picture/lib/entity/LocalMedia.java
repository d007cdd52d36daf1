// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one picked image with its original, compressed and cropped paths.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {

    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;

    public LocalMedia() {
    }

    /**
     * The compressed and cropped paths are only the original path when their flag is set, and null
     * otherwise, whereas PictureSelector writes separate compressed and cropped files.
     */
    public LocalMedia(String path, boolean compressed, boolean cut) {
        this.path = path;
        this.compressed = compressed;
        this.compressPath = compressed ? path : null;
        this.cut = cut;
        this.cutPath = cut ? path : null;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        compressed = in.readByte() != 0;
        cut = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCut() {
        return cut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(compressPath);
        dest.writeString(cutPath);
        dest.writeByte((byte) (compressed ? 1 : 0));
        dest.writeByte((byte) (cut ? 1 : 0));
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
