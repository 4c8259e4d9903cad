/*
 * Holds an album's ids, text, cover, place lists, counts, share data and recommendations, with
 * @Expose marking the fields that a Gson instance set to honor that annotation will read and
 * write. It also implements Parcelable: writeToParcel flattens the fields in a fixed sequence, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same sequence. The two
 * methods must therefore change together.
 */
package com.telnetor.android.biz.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.biz.bean.ShareModel;
import com.telnetor.android.biz.discover.bean.DiscoverResultEntity;
import com.telnetor.android.biz.discover.bean.SuggestItemsEntity;
import com.telnetor.android.biz.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Description: 专辑
 */
public class AlbumBean extends BaseBean implements Parcelable {

    @Expose
    public String albumId;  //专辑ID
    @Expose
    public String authorId;  //用户Id
    @Expose
    public String title;    //标题
    @Expose
    public String comment;  //专辑介绍
    @Expose
    public String image;  //封面
    @Expose
    public ArrayList<String> placeIds; //地点ID列表
    @Expose
    public ArrayList<String> dataPlaceIds;  //地点ID列表
    @Expose
    public ArrayList<AlbumPlaceBean> albumPlaces;  //专辑地点
    @Expose
    public int placeCount;  //总地点数量
    @Expose
    public boolean isCollected; //是否收藏过
    @Expose
    public long gmtCreated;  //创建时间
    @Expose
    public ShareModel shareModel;
    @Expose
    public ArrayList<DiscoverResultEntity> recoTravels;
    @Expose
    public ArrayList<SuggestItemsEntity> recoProducts;






    public AlbumBean() {
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them. dataPlaceIds comes after
     * gmtCreated here, not next to placeIds as declared, and moving either side alone would shift
     * every later read. Null lists written by writeStringList or writeTypedList come back as null.
     */
    protected AlbumBean(Parcel in) {
        albumId = in.readString();
        authorId = in.readString();
        title = in.readString();
        comment = in.readString();
        image = in.readString();
        placeIds = in.createStringArrayList();
        albumPlaces = in.createTypedArrayList(AlbumPlaceBean.CREATOR);
        placeCount = in.readInt();
        isCollected = in.readByte() != 0;
        gmtCreated = in.readLong();
        dataPlaceIds = in.createStringArrayList();
        // ShareModel's own class loader is passed so Parcel can find its CREATOR; the value is
        // null if null was written.
        shareModel = in.readParcelable(ShareModel.class.getClassLoader());
        recoTravels = in.createTypedArrayList(DiscoverResultEntity.CREATOR);
        recoProducts = in.createTypedArrayList(SuggestItemsEntity.CREATOR);

    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(authorId);
        dest.writeString(title);
        dest.writeString(comment);
        dest.writeString(image);
        dest.writeStringList(placeIds);
        dest.writeTypedList(albumPlaces);
        dest.writeInt(placeCount);
        // isCollected travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeLong(gmtCreated);
        dest.writeStringList(dataPlaceIds);
        dest.writeParcelable(shareModel, 0);
        dest.writeTypedList(recoTravels);
        dest.writeTypedList(recoProducts);


    }
}
