/*
 * Groups one module of search records: a title, type, total count, a hasNext flag, and the list of
 * GoodsSearchItemBean entries. All of these are fields marked @Expose for Gson.
 */
package com.telnetor.android.biz.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GoodsSearchRecordModuleBean implements Parcelable {

	@Expose
	public String title;

	@Expose
	public boolean hasNext;

	@Expose
	public ArrayList<GoodsSearchItemBean> recordList;

	@Expose
	public String type;

	@Expose
	public int total;

	public GoodsSearchRecordModuleBean(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * createFromParcel hands the Parcel to the constructor, and newArray only allocates an empty
	 * array of the requested size.
	 */
	public static final Parcelable.Creator<GoodsSearchRecordModuleBean> CREATOR = new Creator<GoodsSearchRecordModuleBean>() {
		@Override
		public GoodsSearchRecordModuleBean createFromParcel(Parcel source) {
			return new GoodsSearchRecordModuleBean(source);
		}

		@Override
		public GoodsSearchRecordModuleBean[] newArray(int size) {
			return new GoodsSearchRecordModuleBean[size];
		}
	};


}
