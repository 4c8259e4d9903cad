/*
 * Holds one page of recommended items with a total, a hasNext flag, a lastOrder marker and the
 * RecommendItemListBean results. Gson reads it from JSON, and it is also Parcelable, so a whole
 * page with its items can be passed between Android components.
 */
package com.telnetor.android.biz.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RecommendListBean implements Parcelable {
    @Expose
    public int total;
    @Expose
    public boolean hasNext;
    @Expose
    public int lastOrder;
    @Expose
    public ArrayList<RecommendItemListBean> result;


    /**
     * Restores a no-argument constructor, which the Parcel constructor below would otherwise
     * remove.
     */
    public RecommendListBean() {
    }


    @Override
    public String toString() {
        return "RankingListBean{" +
                "total=" + total +
                ", hasNext=" + hasNext +
                ", lastOrder=" + lastOrder +
                ", result=" + result +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes total, hasNext as one byte (1 or 0), and lastOrder, then the item list.
     * writeTypedList writes each item through RecommendItemListBean.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lastOrder);
        dest.writeTypedList(this.result);
    }

    /**
     * Must read in the write order: int, byte, int, list. Any nonzero byte reads back as true. The
     * list is rebuilt through the item CREATOR, and a null list comes back as null.
     */
    protected RecommendListBean(Parcel in) {
        this.total = in.readInt();
        this.hasNext = in.readByte() != 0;
        this.lastOrder = in.readInt();
        this.result = in.createTypedArrayList(RecommendItemListBean.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild pages from a Parcel.
     */
    public static final Creator<RecommendListBean> CREATOR = new Creator<RecommendListBean>() {
        @Override
        public RecommendListBean createFromParcel(Parcel source) {
            return new RecommendListBean(source);
        }

        @Override
        public RecommendListBean[] newArray(int size) {
            return new RecommendListBean[size];
        }
    };
}
