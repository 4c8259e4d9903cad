/*
 * Carries a goods entry's type and its nested GoodsHotBean module through an Android Parcel. The
 * Parcel constructor reads them in the order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.telnetor.android.biz.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GoodsBean extends GoodsBaseBean implements Parcelable {

	public GoodsBean(Parcel source) {
		type = source.readString();
		// readParcelable needs GoodsHotBean's class loader to rebuild the nested module that
		// writeParcelable stored.
		tagModule = source.readParcelable(GoodsHotBean.class.getClassLoader());
	}

	@Expose
	public String type;

	@Expose
	public GoodsHotBean tagModule;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeParcelable(tagModule, flags);
	}

	public static final Parcelable.Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
		@Override
		public GoodsBean createFromParcel(Parcel source) {
			return new GoodsBean(source);
		}

		@Override
		public GoodsBean[] newArray(int size) {
			return new GoodsBean[size];
		}
	};
}
