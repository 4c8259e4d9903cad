/*
 * Search description item that Gson fills through its @Expose fields and that is passed between
 * components as a Parcelable. An item can hold further items of its own type in result, so
 * parceling recurses through writeList and readArrayList. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them: six strings, then the result list, then the
 * relatedParam strings.
 */
package com.telnetor.android.biz.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.goods.bean.GoodsBaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DescBean extends GoodsBaseBean implements Parcelable {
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
    public ArrayList<DescBean> result;
    @Expose
    public ArrayList<String> relatedParam;

    public static final Parcelable.Creator<DescBean> CREATOR = new Parcelable.Creator<DescBean>() {
        public DescBean createFromParcel(Parcel in) {
            return new DescBean(in);
        }

        public DescBean[] newArray(int size) {
            return new DescBean[size];
        }
    };

    public DescBean() {

    }

    public DescBean(Parcel in) {
        type = in.readString();
        value = in.readString();
        name = in.readString();
        desc = in.readString();
        backgroundPic = in.readString();
        field = in.readString();
        // readArrayList builds a new list and uses this class's loader to find DescBean.CREATOR
        // for each nested element that writeList stored.
        result = in.readArrayList(getClass().getClassLoader());
        relatedParam = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DescBean{" +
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(backgroundPic);
        dest.writeString(field);
        // Each element goes through writeValue, which records its class and calls the element's
        // own writeToParcel, so nested items are written recursively.
        dest.writeList(result);
        dest.writeStringList(relatedParam);
    }
}
