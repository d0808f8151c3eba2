/*
 * Base for picture entries that travel through an Android Parcel. writeToParcel writes id and then
 * imgPath, and the static readFromParcel reads them back in that same order into a caller-supplied
 * subclass instance, which it then returns.
 */
package com.norvalia.youxuan.models.choosepic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片对象的基类，可序列化为 Parcel
 */
public abstract class PhotoBaseBean implements Parcelable {

    protected String id;
    public String imgPath;

    public static <T extends PhotoBaseBean> T readFromParcel(Parcel in, T bean) {
        // Reads must follow the write order exactly; swapping these two lines would put the path
        // into id.
        bean.id = in.readString();
        bean.imgPath = in.readString();
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imgPath);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
