/*
 * One page of search results: a type and title, a hasNext flag, a total count and the ResultBean
 * records. Gson fills it through @Expose and it is passed as a Parcelable.
 */
package com.telnetor.android.biz.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ResultEntity implements Parcelable {
    @Expose
    public String type;
    @Expose
    public String title;
    @Expose
    public boolean hasNext;
    @Expose
    public int total;
    @Expose
    public ArrayList<ResultBean> recordList;

    public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
        @Override
        public ResultEntity createFromParcel(Parcel in) {
            return new ResultEntity(in);
        }

        @Override
        public ResultEntity[] newArray(int size) {
            return new ResultEntity[size];
        }
    };

    public ResultEntity() {

    }

    protected ResultEntity(Parcel in) {
        type = in.readString();
        title = in.readString();
        // The boolean crosses the parcel as one byte, 1 for true and 0 for false, matching
        // writeToParcel.
        hasNext = in.readByte() != 0;
        total = in.readInt();
        // The list is created before readList fills it, so recordList is non-null after
        // unparceling.
        recordList = new ArrayList<>();
        in.readList(recordList, ResultBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeByte((byte) (hasNext ? 1 : 0));
        dest.writeInt(total);
        dest.writeList(recordList);
    }
}
