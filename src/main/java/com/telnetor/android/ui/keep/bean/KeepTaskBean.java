/*
 * A daily keep task, adding a day number, title and subtitle, two links, a description and a
 * visibility flag to the inherited note fields. Its parcel form extends the parent's: the parent's
 * seven media fields come first, then six task strings, and the Parcel constructor reads them back
 * in that same sequence so that each value lands in its own field.
 */
package com.telnetor.android.ui.keep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class KeepTaskBean extends KeepItemBean {
    @Expose public String dayNum;
    @Expose public String title;
    @Expose public String subTitle;
    @Expose public String allTaskUrl;
    @Expose public String url;
    @Expose public String descriptions;
    @Expose public boolean visible;

    public KeepTaskBean(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading the
        // task strings; swapping this order would shift every value.
        super.writeToParcel(dest, flags);
        dest.writeString(dayNum);
        dest.writeString(title);
        dest.writeString(allTaskUrl);
        dest.writeString(url);
        dest.writeString(descriptions);
        // subTitle is written last, after descriptions, matching the read order below; visible is
        // not written, so it comes back false.
        dest.writeString(subTitle);
    }

    public KeepTaskBean(Parcel in) {
        super(in);
        dayNum = in.readString();
        title = in.readString();
        allTaskUrl = in.readString();
        url = in.readString();
        descriptions = in.readString();
        subTitle = in.readString();
    }

    /**
     * Hides the parent CREATOR so parcels rebuilt through this class yield KeepTaskBean objects.
     */
    public static final Parcelable.Creator<KeepTaskBean> CREATOR = new Parcelable.Creator<KeepTaskBean>() {
        @Override
        public KeepTaskBean createFromParcel(Parcel in) {
            return new KeepTaskBean(in);
        }

        @Override
        public KeepTaskBean[] newArray(int size) {
            return new KeepTaskBean[size];
        }
    };
}
