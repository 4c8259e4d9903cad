/*
 * Holds one bookable event slot with its stock, time range, status and SKU list, and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * fields in the same order, because Parcel reads by position. skus are written with writeTypedList
 * and read back through AppointSkuBean.CREATOR. invColor, invDesc and invStatus are not in the
 * parcel, so a copy rebuilt from a parcel has them at null or 0.
 */
package com.telnetor.android.ui.pass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AppointEventsBean implements Parcelable {

    @Expose
    public String projectId;
    @Expose
    public String eventId;
    @Expose
    public int inventory;
    @Expose
    public String title;
    @Expose
    public String useTime;
    @Expose
    public long start;
    @Expose
    public long end;
    @Expose
    public int label;
    @Expose
    public int status;//预约状态，1-可预约；2-已取消；3-已完成；4-待使用
    @Expose
    public String day;
    @Expose
    public ArrayList<AppointSkuBean> skus;
    @Expose
    public String appointDay;

    @Expose
    public String invColor; //库存的颜色，例如离开订单超过n天显示灰色，字符串类型#7F8080，#24C2A9,#B3B3B3
    @Expose
    public String invDesc;  //库存情况显示文字，例如约满、折扣中、预约中、x名,x天后，活动未开始等
    @Expose
    public int invStatus;

    @Expose
    public String flag; //标注只能选择sku哪个门店，附近其他门店的flag=g

    /**
     * An empty constructor lets Gson and callers build an instance before fields are set.
     */
    public AppointEventsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.projectId);
        dest.writeString(this.eventId);
        dest.writeInt(this.inventory);
        dest.writeString(this.title);
        dest.writeString(this.useTime);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeInt(this.label);
        dest.writeInt(this.status);
        dest.writeString(this.day);
        // appointDay is written before skus, out of declaration order, and the Parcel constructor
        // reads in this same order.
        dest.writeString(this.appointDay);
        dest.writeTypedList(this.skus);
        dest.writeString(this.flag);
    }

    public AppointEventsBean(Parcel in) {
        this.projectId = in.readString();
        this.eventId = in.readString();
        this.inventory = in.readInt();
        this.title = in.readString();
        this.useTime = in.readString();
        this.start = in.readLong();
        this.end = in.readLong();
        this.label = in.readInt();
        this.status = in.readInt();
        this.day = in.readString();
        this.appointDay = in.readString();
        // A null skus list is written as a -1 count and read back as null rather than as an empty
        // list.
        this.skus = in.createTypedArrayList(AppointSkuBean.CREATOR);
        this.flag = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable contract looks up by name to rebuild instances.
     */
    public static final Creator<AppointEventsBean> CREATOR = new Creator<AppointEventsBean>() {
        @Override
        public AppointEventsBean createFromParcel(Parcel source) {
            return new AppointEventsBean(source);
        }

        @Override
        public AppointEventsBean[] newArray(int size) {
            return new AppointEventsBean[size];
        }
    };
}
