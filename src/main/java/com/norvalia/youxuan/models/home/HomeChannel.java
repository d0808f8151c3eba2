/*
 * A home tab channel that can pass through an Android Parcel; it is immutable and set only by its
 * constructor.
 */
package com.norvalia.youxuan.models.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页频道，channelId 为 0 时是首页
 */
public class HomeChannel implements Parcelable {

	private int channelId;
	private String channelName;

	public HomeChannel(int channelId, String channelName) {
		this.channelId = channelId;
		this.channelName = channelName;
	}

	public static final Creator<HomeChannel> CREATOR = new Creator<HomeChannel>() {
		@Override
		public HomeChannel createFromParcel(Parcel in) {
			// Reads the int before the String, mirroring writeToParcel; changing only one of the
			// two orders would misread the parcel.
			return new HomeChannel(in.readInt(), in.readString());
		}

		@Override
		public HomeChannel[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new HomeChannel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channelId);
		dest.writeString(channelName);
	}

	public int getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}
}
