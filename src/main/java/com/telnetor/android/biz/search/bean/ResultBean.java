/*
 * Single search result record holding texts, image and logo references, a url and two integer
 * values; Gson fills it through @Expose and it is passed as a Parcelable. CREATOR rebuilds it
 * through the protected Parcel constructor, which mirrors writeToParcel field for field.
 */
package com.telnetor.android.biz.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ResultBean implements Parcelable {
    @Expose
    public String type;
    @Expose
    public String title;
    @Expose
    public String img;
    @Expose
    public String logo;
    @Expose
    public String url;
    @Expose
    public String name;
    @Expose
    public String desc;
    @Expose
    public int titlelevel;
    @Expose
    public int cardholdstatus;

    /**
     * Reads seven strings and then two ints. Changing this order without the same change in
     * writeToParcel shifts every later value.
     */
    protected ResultBean(Parcel in) {
        type = in.readString();
        title = in.readString();
        img = in.readString();
        logo = in.readString();
        url = in.readString();
        name = in.readString();
        desc = in.readString();
        // The ints are always written, so fields that were never set arrive as 0.
        titlelevel = in.readInt();
        cardholdstatus = in.readInt();
    }

    public ResultBean() {

    }

    public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
        @Override
        public ResultBean createFromParcel(Parcel in) {
            return new ResultBean(in);
        }

        @Override
        public ResultBean[] newArray(int size) {
            return new ResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(logo);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(titlelevel);
        dest.writeInt(cardholdstatus);
    }

}
