/*
 * Describes one goods list node with Gson-mapped strings, a list of child nodes of the same type,
 * and a list of related parameter strings. The node can nest to any depth through result.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, and CREATOR
 * rebuilds each node through that constructor.
 */
package com.telnetor.android.biz.goods.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GoodsListBean extends GoodsBaseBean implements Parcelable {

	@Expose
	public String type;
	@Expose
	public String value;
	@Expose
	public String name;
	@Expose
	public String desc;
	@Expose
	public String backgroundPic;
	@Expose
	public String field;
	@Expose
	public ArrayList<GoodsListBean> result;
	@Expose
	public ArrayList<String> relatedParam;

	/**
	 * Reads type, value, name, desc, backgroundPic, field, then result and relatedParam, the order writeToParcel
	 * writes them; both sides must change together.
	 */
	public GoodsListBean(Parcel source) {
		type = source.readString();
		value = source.readString();
		name = source.readString();
		desc = source.readString();
		backgroundPic = source.readString();
		field = source.readString();
		// Child nodes were written as Parcelables by writeList, so reading them calls CREATOR
		// again for each child. The whole tree is rebuilt recursively with this class's loader.
		result = source.readArrayList(getClass().getClassLoader());
		// createStringArrayList returns null when a null list was written, so relatedParam keeps
		// its null state across the Parcel.
		relatedParam = source.createStringArrayList();
	}

	/**
	 * Leaves every field null, for code that fills the fields directly rather than from a Parcel.
	 */
	public GoodsListBean() {
	}
	
	@Override
	public String toString() {
		// Nested result nodes print through their own toString, so the output shows the whole
		// tree.
		return "GoodsListBean{" +
				"type='" + type + '\'' +
				", value='" + value + '\'' +
				", name='" + name + '\'' +
				", desc='" + desc + '\'' +
				", backgroundPic='" + backgroundPic + '\'' +
				", field='" + field + '\'' +
				", result=" + result +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(value);
		dest.writeString(name);
		dest.writeString(desc);
		dest.writeString(backgroundPic);
		dest.writeString(field);
		dest.writeList(result);
		dest.writeStringList(relatedParam);
	}

	public static final Parcelable.Creator<GoodsListBean> CREATOR = new Creator<GoodsListBean>() {
		@Override
		public GoodsListBean createFromParcel(Parcel source) {
			return new GoodsListBean(source);
		}

		@Override
		public GoodsListBean[] newArray(int size) {
			return new GoodsListBean[size];
		}
	};
}
