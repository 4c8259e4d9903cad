/*
 * A list row holding a province name, or a continent name with its countries. It is Parcelable so
 * the fragment can pass a province row to the detail page.
 */
package com.telnetor.android.ui.city.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ItemsEntity implements Parcelable {

	@Expose
	public String province;
	@Expose
	public String continentName;
	@Expose
	public List<ItemsDetailEntity> items;

	public ItemsEntity() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ItemsEntity> CREATOR = new Parcelable.Creator<ItemsEntity>() {
		@Override
		public ItemsEntity createFromParcel(Parcel source) {
			return new ItemsEntity(source);
		}

		@Override
		public ItemsEntity[] newArray(int size) {
			return new ItemsEntity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(province);
		dest.writeString(continentName);
		// Each entry is written by its own writeToParcel and read back in the constructor through
		// ItemsDetailEntity.CREATOR; a null list is written as a marker and comes back as null.
		dest.writeTypedList(items);
		
	}

	public ItemsEntity(Parcel in) {
		province = in.readString();
		continentName = in.readString();
		items = in.createTypedArrayList(ItemsDetailEntity.CREATOR);
	}

}
