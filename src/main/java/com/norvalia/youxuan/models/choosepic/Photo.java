/*
 * Photo object that treats two instances as equal when their imgPath values match, and restores
 * itself from a Parcel through PhotoBaseBean.
 */
package com.norvalia.youxuan.models.choosepic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片对象，以图片路径判断相等
 */
public class Photo extends PhotoBaseBean {
    public Photo() {
        super();
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            // Passes a fresh Photo for readFromParcel to fill, so the result is this subclass.
            return PhotoBaseBean.readFromParcel(in, new Photo());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Compares exact classes, so an instance of a subclass never equals a Photo.
        if (obj == null || getClass() != obj.getClass())
            return false;

        Photo p = (Photo) obj;

        // Requires a non-null imgPath on this object, or a NullPointerException is thrown.
        return (this.imgPath.equals(p.imgPath));
    }

    @Override
    public int hashCode() {
        // Uses imgPath as equals does, so equal photos share a hash.
        return this.imgPath.hashCode();
    }
}
