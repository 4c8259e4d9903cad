/*
 * Gson-mapped module with a title and a list of ContentSectionsBean entries, able to travel in a
 * Parcel.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ContentModuleBean implements Parcelable {
    @Expose
    public String title;
    @Expose
    public List<ContentSectionsBean> sections;

    public ContentModuleBean(Parcel in) {
        title = in.readString();
        // createTypedArrayList pairs with writeTypedList below; a null list is written as null and
        // read back as null, and each element is rebuilt through ContentSectionsBean.CREATOR.
        sections = in.createTypedArrayList(ContentSectionsBean.CREATOR);
    }

    public static final Creator<ContentModuleBean> CREATOR = new Creator<ContentModuleBean>() {
        @Override
        public ContentModuleBean createFromParcel(Parcel in) {
            return new ContentModuleBean(in);
        }

        @Override
        public ContentModuleBean[] newArray(int size) {
            return new ContentModuleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(sections);
    }
}
