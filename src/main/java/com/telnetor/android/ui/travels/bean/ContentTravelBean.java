/*
 * Gson-mapped travel record that can travel in a Parcel: ids, image, release time, city, QR code
 * texts, URL, an author, a list of ContentPlaces and a share model. Nested objects are written
 * through their own Parcelable code, so a whole travel with all its places moves as one value.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ContentTravelBean implements Parcelable {
    @Expose
    public String id;
    @Expose
    public String image;
    @Expose
    public String releaseTime;

    /**
     * 城市名称
     */
    @Expose
    public String cityName;
    /**
     * 二维码
     */
    @Expose
    public String qrCode;
    /**
     * 二维码标题
     */
    @Expose
    public String qrTitle;
    /**
     * 二维码描述
     */
    @Expose
    public String qrSubtitle;
    @Expose
    public String url;

    @Expose
    public AuthorBean author;
    @Expose
    public List<ContentPlaces> places;

    /**
     * The Parcel order is id, image, releaseTime, qrCode, qrTitle, qrSubtitle, url, cityName,
     * author, places, shareModel. cityName comes after url here although it is declared before the
     * QR fields, and writeToParcel must match this order.
     */
    public ContentTravelBean(Parcel in) {
        id = in.readString();
        image = in.readString();
        releaseTime = in.readString();
        qrCode = in.readString();
        qrTitle = in.readString();
        qrSubtitle = in.readString();
        url = in.readString();
        cityName = in.readString();
        author = in.readParcelable(AuthorBean.class.getClassLoader());
        places = in.createTypedArrayList(ContentPlaces.CREATOR);
        shareModel = in.readParcelable(ShareModel.class.getClassLoader());
    }

    public static final Creator<ContentTravelBean> CREATOR = new Creator<ContentTravelBean>() {
        @Override
        public ContentTravelBean createFromParcel(Parcel in) {
            return new ContentTravelBean(in);
        }

        @Override
        public ContentTravelBean[] newArray(int size) {
            return new ContentTravelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);
        dest.writeString(releaseTime);
        dest.writeString(qrCode);
        dest.writeString(qrTitle);
        dest.writeString(qrSubtitle);
        dest.writeString(url);
        dest.writeString(cityName);
        dest.writeParcelable(author, flags);
        dest.writeTypedList(places);
        dest.writeParcelable(shareModel, flags);
    }

    /**
     * Declared after the methods but still parceled last in both directions.
     */
    @Expose
    public ShareModel shareModel;
}
