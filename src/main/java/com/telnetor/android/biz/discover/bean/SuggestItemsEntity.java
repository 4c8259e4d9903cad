/*
 * Suggested item from the discover response, holding an id, title, image URL, price and link, all
 * as strings; Gson fills it, and it can be passed as a Parcelable.
 */
package com.telnetor.android.biz.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class SuggestItemsEntity implements Parcelable {
    @Expose
    public String itemId;
    @Expose
    public String title;
    @Expose
    public String imageUrl;
    @Expose
    public String price;
    @Expose
    public String url;

    public SuggestItemsEntity() {
    }

    /**
     * Reads the five strings in the order writeToParcel writes them; a Parcel carries no field
     * names, so reordering either side would swap values such as price and url.
     */
    protected SuggestItemsEntity(Parcel in) {
        itemId = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        url = in.readString();
    }

    public static final Creator<SuggestItemsEntity> CREATOR = new Creator<SuggestItemsEntity>() {
        @Override
        public SuggestItemsEntity createFromParcel(Parcel in) {
            return new SuggestItemsEntity(in);
        }

        @Override
        public SuggestItemsEntity[] newArray(int size) {
            return new SuggestItemsEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SuggestItemsEntity{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", price='" + price + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeString(url);
    }
}
