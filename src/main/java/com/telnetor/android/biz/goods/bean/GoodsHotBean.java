/*
 * Holds a titled, typed module of DescBean results for Gson mapping and Parcel transfer.
 * writeToParcel writes type, title, then the list, and the Parcel constructor reads them back in
 * that same order.
 */
package com.telnetor.android.biz.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.search.bean.DescBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GoodsHotBean extends GoodsBaseBean implements Parcelable {

	@Expose
	public String type;
	@Expose
	public String title;
	@Expose
	public ArrayList<DescBean> result;

	public GoodsHotBean(Parcel source) {
		type = source.readString();
		title = source.readString();
		// The list is read with this class's loader, which is used to rebuild each element that
		// writeList stored.
		result = source.readArrayList(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "GoodsHotBean{" +
				"type='" + type + '\'' +
				", title='" + title + '\'' +
				", result=" + result +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(title);
		// writeList writes each element by its runtime type, so every DescBean in the list must be
		// a type Parcel can write, or writing fails.
		dest.writeList(result);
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
