/*
 * Carries the three filter count lists (regions, tags, ages) parsed by Gson and lets them travel
 * between Android components as a Parcelable. The outer bean writes each list with
 * Parcel.writeList and its Parcel constructor reads them back in the same order, while each
 * element type writes and reads its own fields in a fixed order and exposes a CREATOR for
 * unmarshalling. FiltersEntity follows the same pattern but is not one of the bean's fields.
 */
package com.telnetor.android.biz.calendar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：筛选条件
 */
public class TotalFilterBean implements Parcelable {

    @Expose
    public List<RegionsCountEntity> regionsCount;

    @Expose
    public List<TagsCountEntity> tagsCount;

    @Expose
    public List<AgesCountEntity> agesCount;

    public TotalFilterBean() {
    }

    /**
     * Reads regions, tags, then ages, matching writeToParcel; swapping the order would put
     * elements into the wrong list. Each list is created first because readList appends into an
     * existing list, and the class loader lets the platform find each element's CREATOR. A list
     * written as null reads back as an empty list, not null.
     */
    protected TotalFilterBean(Parcel in) {
        regionsCount = new ArrayList<RegionsCountEntity>();
        in.readList(this.regionsCount, RegionsCountEntity.class.getClassLoader());
        tagsCount = new ArrayList<TagsCountEntity>();
        in.readList(this.tagsCount, TagsCountEntity.class.getClassLoader());
        agesCount = new ArrayList<AgesCountEntity>();
        in.readList(this.agesCount, AgesCountEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element through writeValue, which for a Parcelable writes its
        // class name and then calls its writeToParcel.
        dest.writeList(regionsCount);
        dest.writeList(tagsCount);
        dest.writeList(agesCount);
    }

    public static class RegionsCountEntity implements Parcelable {
        @Expose
        public String name;
        @Expose
        public int count;

        public RegionsCountEntity() {
        }

        /**
         * Reads name then count, the order writeToParcel uses.
         */
        protected RegionsCountEntity(Parcel in) {
            name = in.readString();
            count = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(count);
        }

        /**
         * CREATOR must be a public static field with exactly this name; the platform looks it up
         * by reflection when readList meets this class.
         */
        public static final Parcelable.Creator<RegionsCountEntity> CREATOR = new Parcelable.Creator<RegionsCountEntity>() {
            @Override
            public RegionsCountEntity createFromParcel(Parcel in) {
                return new RegionsCountEntity(in);
            }

            @Override
            public RegionsCountEntity[] newArray(int size) {
                return new RegionsCountEntity[size];
            }
        };
    }

    public static class TagsCountEntity implements Parcelable {

        @Expose
        public String name;
        @Expose
        public int count;

        public TagsCountEntity() {
        }

        protected TagsCountEntity(Parcel in) {
            name = in.readString();
            count = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(count);
        }

        public static final Parcelable.Creator<TagsCountEntity> CREATOR = new Parcelable.Creator<TagsCountEntity>() {
            @Override
            public TagsCountEntity createFromParcel(Parcel in) {
                return new TagsCountEntity(in);
            }

            @Override
            public TagsCountEntity[] newArray(int size) {
                return new TagsCountEntity[size];
            }
        };
    }

    public static class AgesCountEntity implements Parcelable {
        @Expose
        public String name;
        @Expose
        public int count;
        @Expose
        public int value;

        public AgesCountEntity() {
        }

        /**
         * Reads name, count, value; a change here must be mirrored in writeToParcel, or every
         * later read shifts by one field.
         */
        protected AgesCountEntity(Parcel in) {
            name = in.readString();
            count = in.readInt();
            value = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(count);
            dest.writeInt(value);
        }

        public static final Parcelable.Creator<AgesCountEntity> CREATOR = new Parcelable.Creator<AgesCountEntity>() {
            @Override
            public AgesCountEntity createFromParcel(Parcel in) {
                return new AgesCountEntity(in);
            }

            @Override
            public AgesCountEntity[] newArray(int size) {
                return new AgesCountEntity[size];
            }
        };
    }


    public static class FiltersEntity implements Parcelable {

        @Expose
        public String key;
        @Expose
        public String value;
        /**
         * count is a String here while the other count fields are ints.
         */
        @Expose// 计数
        public String count;
        public int position;

        public FiltersEntity() {
        }

        protected FiltersEntity(Parcel in) {
            key = in.readString();
            value = in.readString();
            count = in.readString();
            position = in.readInt();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
            dest.writeString(count);
            dest.writeInt(position);
        }

        public static final Parcelable.Creator<FiltersEntity> CREATOR = new Parcelable.Creator<FiltersEntity>() {
            @Override
            public FiltersEntity createFromParcel(Parcel in) {
                return new FiltersEntity(in);
            }

            @Override
            public FiltersEntity[] newArray(int size) {
                return new FiltersEntity[size];
            }
        };
    }


    /**
     * Used when a parcel holding a TotalFilterBean is read, for example from a Bundle; it calls
     * the protected Parcel constructor.
     */
    public static final Creator<TotalFilterBean> CREATOR = new Creator<TotalFilterBean>() {
        @Override
        public TotalFilterBean createFromParcel(Parcel in) {
            return new TotalFilterBean(in);
        }

        @Override
        public TotalFilterBean[] newArray(int size) {
            return new TotalFilterBean[size];
        }
    };
}
