package com.telnetor.android.biz.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Goods module holding its type string and a nested GoodsHotBean in tagModule.
 */
public class GoodsBean extends GoodsBaseBean implements Parcelable {

	public GoodsBean(Parcel source) {
	}

	@Expose
	public String type;

	@Expose
	public GoodsHotBean tagModule;

	@Override
	public int describeContents() {
		// Nothing here writes file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
	}

	public static final Parcelable.Creator<GoodsHotBean> CREATOR = new Creator<GoodsHotBean>() {
		@Override
		public GoodsHotBean createFromParcel(Parcel source) {
			return new GoodsHotBean(source);
		}

		@Override
		public GoodsHotBean[] newArray(int size) {
			return new GoodsHotBean[size];
		}
	};
}
