/*
 * Represents a city record with an id, name, pinyin, initial letter and an int count. It is
 * Parcelable for passing between components and Cloneable for shallow copies.
 */
package com.telnetor.android.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 城市 实体类
 */
public class CityEntity implements Parcelable, Cloneable {

	@Expose
	public String cid;

	@Expose
	public String cname;

	@Expose
	public String pinyin;

	@Expose
	public String alpha;

	@Expose
	public int count;

	public int position;

	public CityEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cid);
		dest.writeString(this.cname);
		dest.writeString(this.pinyin);
		dest.writeString(this.alpha);
		dest.writeInt(this.count);
	}

	/**
	 * This constructor is private, so outside code can rebuild a city from a parcel only through
	 * CREATOR.
	 */
	private CityEntity(Parcel in) {
		this.cid = in.readString();
		this.cname = in.readString();
		this.pinyin = in.readString();
		this.alpha = in.readString();
		this.count = in.readInt();
	}

	public static final Creator<CityEntity> CREATOR = new Creator<CityEntity>() {
		@Override
		public CityEntity createFromParcel(Parcel source) {
			return new CityEntity(source);
		}

		@Override
		public CityEntity[] newArray(int size) {
			return new CityEntity[size];
		}
	};

	/**
	 * super.clone copies every field, including position, and the copy shares the same String
	 * references as the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
