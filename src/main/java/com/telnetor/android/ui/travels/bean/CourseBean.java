/*
 * Gson-mapped course node that can nest child courses of its own type, with a local selected flag,
 * and that can travel in a Parcel.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CourseBean implements Parcelable {

    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public ArrayList<CourseBean> courseCategories;
    public boolean selected;

    public CourseBean() {
        super();
        selected = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeList writes each child through the generic Parcel value path, and the children are
        // read back with CourseBean's class loader.
        dest.writeList(courseCategories);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Parcelable.Creator<CourseBean> CREATOR = new Parcelable.Creator<CourseBean>() {

        @Override
        public CourseBean createFromParcel(Parcel source) {
            return new CourseBean(source);
        }

        @Override
        public CourseBean[] newArray(int size) {
            return new CourseBean[size];
        }
    };

    /**
     * courseCategories is always a new list here, so a null list written out comes back as an
     * empty list. The read order id, name, list, selected matches writeToParcel.
     */
    @SuppressWarnings("unchecked")
    public CourseBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        courseCategories=new ArrayList<>();
        in.readList(courseCategories, CourseBean.class.getClassLoader());
        selected = in.readByte() != 0;
    }
}
