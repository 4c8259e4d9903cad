/*
 * Gson-mapped section with a title, an icon and content, able to travel in a Parcel in that field
 * order.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.google.gson.annotations.Expose;

public class ContentSectionsBean implements Parcelable, BaseMultiItem {
    @Expose
    public String title;
    @Expose
    public String icon;
    @Expose
    public String content;

    public ContentSectionsBean(Parcel in) {
        title = in.readString();
        icon = in.readString();
        content = in.readString();
    }

    public static final Creator<ContentSectionsBean> CREATOR = new Creator<ContentSectionsBean>() {
        @Override
        public ContentSectionsBean createFromParcel(Parcel in) {
            return new ContentSectionsBean(in);
        }

        @Override
        public ContentSectionsBean[] newArray(int size) {
            return new ContentSectionsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(content);
    }


    /**
     * Sections report item type 2, which keeps them apart from ContentItemHeaderBean's type 1
     * where both are used as BaseMultiItem entries.
     */
    @Override
    public int getItemType() {
        return 2;
    }
}
