/*
 * A single city or country entry that Gson fills from the response and that moves between screens
 * as a Parcelable. writeToParcel and the Parcel constructor handle the same ten string fields in
 * the same order, and CREATOR rebuilds entries through that constructor. The city list fragment
 * hands cid and cname back as the chosen city, and it reads countryName for the country rows.
 */
package com.telnetor.android.ui.city.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.discover.search.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class ItemsDetailEntity extends BaseBean implements Parcelable {
	
	@Expose
	public String cid;
	@Expose
	public String cname;
	@Expose
	public String alpha;
	@Expose
	public String pinyin;
	@Expose
	public String parent;
	@Expose
	public String countryId;
	@Expose
	public String countryName;
	@Expose
	public String countryEnName;
	@Expose
	public String search_name;
	@Expose
	public String countryType;
	
	
	
	public ItemsDetailEntity() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<ItemsDetailEntity> CREATOR = new Parcelable.Creator<ItemsDetailEntity>() {
		@Override
		public ItemsDetailEntity createFromParcel(Parcel source) {
			return new ItemsDetailEntity(source);
		}

		@Override
		public ItemsDetailEntity[] newArray(int size) {
			return new ItemsDetailEntity[size];
		}
	};

	/**
	 * Parcel reads values back by position, so this order must match the Parcel constructor
	 * exactly; a new field has to go into the same place in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cid);
		dest.writeString(cname);
		dest.writeString(alpha);
		dest.writeString(pinyin);
		dest.writeString(parent);
		dest.writeString(countryId);
		dest.writeString(countryName);
		dest.writeString(countryEnName);
		dest.writeString(search_name);
		dest.writeString(countryType);

	}
	/**
	 * Reads in writeToParcel's order; null strings come back as null, since writeString and
	 * readString carry null.
	 */
	public ItemsDetailEntity(Parcel in) {
		cid = in.readString();
		cname = in.readString();
		alpha = in.readString();
		pinyin = in.readString();
		parent = in.readString();
		countryId = in.readString();
		countryName = in.readString();
		countryEnName = in.readString();
		search_name = in.readString();
		countryType = in.readString();
	}
	
}
