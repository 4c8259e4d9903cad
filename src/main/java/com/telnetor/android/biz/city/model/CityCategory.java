/*
 * Holds one named group of cities parsed from the city-list response and can be written to and
 * read from a Parcel. writeToParcel writes name and then cityList, and the Parcel constructor
 * reads them in the same order, so the two must stay in step.
 */
package com.telnetor.android.biz.city.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.model.CityEntity;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CityCategory implements Parcelable {

	@Expose
	public String name;
	@Expose
	public ArrayList<CityEntity> cityList;

	public CityCategory() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CityCategory{");
		sb.append("name='").append(name).append('\'');
		sb.append(", cityList=").append(cityList);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		// same layout as readArrayList in the Parcel constructor
		parcel.writeList(cityList);
	}

	public CityCategory(Parcel parcel) {
		name = parcel.readString();
		// Uses this class's class loader to rebuild the list items, which must be types that
		// writeList can write.
		cityList = parcel.readArrayList(getClass().getClassLoader());
	}

	public static final Parcelable.Creator<CityCategory> CREATOR = new Parcelable.Creator<CityCategory>() {
		public CityCategory createFromParcel(Parcel in) {
			return new CityCategory(in);
		}

		public CityCategory[] newArray(int size) {
			return new CityCategory[size];
		}
	};
}
