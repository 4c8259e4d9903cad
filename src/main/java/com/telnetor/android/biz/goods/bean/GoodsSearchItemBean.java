/*
 * Holds one goods search result as Gson-mapped fields. These cover the sales count, city, product
 * type and name, price and market price, a TitleBean title, labels, status, link, image data and a
 * tag list. CREATOR builds instances through the Parcel constructor.
 */
package com.telnetor.android.biz.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GoodsSearchItemBean implements Parcelable {

	@Expose
	public int currentSales;

	@Expose
	public String cityName;

	@Expose
	public String productType;

	@Expose
	public String price;

	@Expose
	public TitleBean title;

	@Expose
	public String itemLabel;

	@Expose
	public String marketPrice;

	@Expose
	public ArrayList<String> promoLabels;

	@Expose
	public String cityId;

	@Expose
	public int status;

	@Expose
	public String productName;

	@Expose
	public String url;

	/**
	 * Because this field is typed Object, Gson fills it with whatever the JSON holds here: a
	 * string, number, map or list.
	 */
	@Expose
	public Object image;

	@Expose
	public String type;

	@Expose
	public String imageUrl;

	@Expose
	public ArrayList<String> tagList;

	public GoodsSearchItemBean(Parcel source) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Both methods route through the Parcel constructor and a plain array allocation.
	 */
	public static final Parcelable.Creator<GoodsSearchItemBean> CREATOR = new Creator<GoodsSearchItemBean>() {
		@Override
		public GoodsSearchItemBean createFromParcel(Parcel source) {
			return new GoodsSearchItemBean(source);
		}

		@Override
		public GoodsSearchItemBean[] newArray(int size) {
			return new GoodsSearchItemBean[size];
		}
	};

}
