/*
 * Gson-mapped payload (only @Expose fields) holding a broadcast entry, a list of
 * category/description tags and a title. Only the broadcast entry is Parcelable, so it can travel
 * in a Bundle or Intent. Its five strings are written and read back by position, so writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.telnetor.android.ui.club.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CutTagsBean {

    @Expose
    public BroadcaseEntity broadcast;
    @Expose
    public List<TagsEntity> tags;
    @Expose
    public String title;


    public static class BroadcaseEntity implements Parcelable {
        @Expose
        public String icon;
        @Expose
        public String content;
        @Expose
        public String title;
        @Expose
        public String url;
        @Expose
        public String entryIcon;


        /**
         * The order here must match the reads in the Parcel constructor. Adding or moving a field
         * in only one place shifts every later string.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.icon);
            dest.writeString(this.content);
            dest.writeString(this.title);
            dest.writeString(this.url);
            dest.writeString(this.entryIcon);
        }

        public BroadcaseEntity() {
        }

        public BroadcaseEntity(Parcel in) {
            this.icon = in.readString();
            this.content = in.readString();
            this.title = in.readString();
            this.url = in.readString();
            this.entryIcon = in.readString();
        }

        /**
         * The platform uses this to rebuild instances from a Parcel through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<BroadcaseEntity> CREATOR = new Parcelable.Creator<BroadcaseEntity>() {
            @Override
            public BroadcaseEntity createFromParcel(Parcel source) {
                return new BroadcaseEntity(source);
            }

            @Override
            public BroadcaseEntity[] newArray(int size) {
                return new BroadcaseEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class TagsEntity {
        @Expose
        public String category;
        @Expose
        public String desc;
    }
}
