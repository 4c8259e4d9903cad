/*
 * Holds one place entry of a travel post, filled from JSON through Gson's @Expose fields and
 * passed between Android components as a Parcelable. The Parcel constructor and writeToParcel form
 * a pair: a Parcel is a plain sequential stream with no field names, so both must handle the same
 * fields in exactly the same order and types. Fields that writeToParcel skips come back null after
 * a round trip: body, recomItem, itemCode, itemType, referSolicit, shopAddress and actCategoryStr.
 * getViewType reports the viewType field through BaseBean, and toString prints most fields for
 * logging.
 */
package com.telnetor.android.ui.travels.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.ui.photo.ImageItem;
import com.telnetor.android.ui.ugc.bean.ContentItemBean;
import com.telnetor.android.ui.ugc.bean.ContentTemplateBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class PlaceBean extends BaseBean implements Parcelable, Cloneable {
    @Expose
    public String travelId;//内容id
    @Expose
    public String comment;

    //我的自定制模版
    @Expose
    public ContentTemplateBean.ContentTemplateItemBean body;//文本内容{title:***,content:*****}
    @Expose
    public ContentItemBean recomItem;
    @Expose
    public String itemCode;//自定义模版类型
    @Expose
    public String itemType;//自定义模版类型:"CARD_TEMPLATE,SCORE_TEMPLATE"

    //专题模板 or PlaceBean
    @Expose
    public String shopName;
    @Expose
    public String poiType;
    @Expose
    public String cityName;
    @Expose
    public String type;
    @Expose
    public String shopType;
    @Expose
    public String shopId;
    /**
     * Both coordinates are parceled as doubles, right after shopId.
     */
    @Expose
    public double lat;
    @Expose
    public double lng;
    @Expose
    public int star;
    /**
     * Starts as an empty list, so a freshly built or Gson-filled instance can be appended to
     * without a null check. After unparceling it can be null again, because createStringArrayList
     * turns a list written as null back into null.
     */
    @Expose
    public ArrayList<String> images = new ArrayList<>();
    @Expose
    public String id;
    @Expose
    public boolean isLike;
    @Expose
    public int likeNum;
    @Expose
    public String cityId;
    @Expose
    public ArrayList<String> tags = new ArrayList<>();
    @Expose
    public String placeId;
    @Expose
    public String averagePrice;//均价

    //哇噢详情特有字段
    public int lines;//列表展开行数
    @Expose
    public String itemPrice;
    @Expose
    public String itemUrl;
    @Expose
    public ArrayList<String> dishes = new ArrayList<>();
    @Expose
    public int collectedAlbumNum;
    @Expose
    public String distance;
    @Expose
    public String videoUrl;
    @Expose
    public String videoLength;
    @Expose
    public String travelTitle;
    @Expose
    public int referrerCount;
    @Expose
    public int startAge;
    @Expose
    public int endAge;
    @Expose
    public String courseCategoryId;
    @Expose
    public String courseCategory;
    @Expose
    public ArrayList<String> teachers = new ArrayList<>();
    public boolean isCheck;
    //发布游记 出行日期时间戳
    @Expose
    public long outingDate;
    /**
     * Not exposed to Gson. It is 0 from the no-arg constructor unless a caller sets it, it is
     * carried through the parcel, and it is what getViewType returns.
     */
    public int viewType;
    @Expose
    public String gmtCreated;
    @Expose
    public String image;
    @Expose
    public String authorName;
    @Expose
    public String authorImage;

    /**
     * Exposed to Gson but never written to the parcel, so a copy rebuilt from a Parcel has it
     * null.
     */
    @Expose
    public SolicitItemBean referSolicit;//问题详情

    //编辑中的地点是否可编辑
    @Expose
    public boolean editing;

    // shopImage: 场所图片地址，真实场所图片地址（即昵哇地点时的封面照）
    // refererLogos: 推荐人logo列表
    @Expose
    public String shopImage;
    /**
     * Unlike the other list fields it has no initializer, so it stays null until Gson, a caller or
     * the parcel fills it.
     */
    @Expose
    public List<String> refererLogos;
    @Expose
    public String shopLocation;
    /**
     * Neither exposed to Gson nor written to the parcel, so its value exists only in this instance
     * and is also left out of toString.
     */
    public String shopAddress;
    /**
     * Like shopAddress, it is not exposed, not parceled and not printed by toString.
     */
    public String actCategoryStr;


    /**
     * Sets isCheck to false and viewType to 0, which are also Java's defaults. The list fields
     * already start empty from their initializers.
     */
    public PlaceBean() {
        isCheck = false;
        viewType = 0;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Reads values back in the exact order writeToParcel wrote them. Adding a field means
     * inserting it at the same position in both methods; otherwise every later read is shifted and
     * picks up the wrong value or type.
     */
    public PlaceBean(Parcel in) {
        travelId = in.readString();
        comment = in.readString();
        shopName = in.readString();
        poiType = in.readString();
        cityName = in.readString();
        type = in.readString();
        shopType = in.readString();
        shopId = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        star = in.readInt();
        images = in.createStringArrayList();
        id = in.readString();
        // A boolean was written as one byte, so any non-zero byte reads as true.
        isLike = in.readByte() != 0;
        likeNum = in.readInt();
        cityId = in.readString();
        tags = in.createStringArrayList();
        placeId = in.readString();
        averagePrice = in.readString();
        lines = in.readInt();
        itemPrice = in.readString();
        itemUrl = in.readString();
        dishes = in.createStringArrayList();
        collectedAlbumNum = in.readInt();
        distance = in.readString();
        videoUrl = in.readString();
        videoLength = in.readString();
        travelTitle = in.readString();
        referrerCount = in.readInt();
        startAge = in.readInt();
        endAge = in.readInt();
        courseCategoryId = in.readString();
        courseCategory = in.readString();
        teachers = in.createStringArrayList();
        isCheck = in.readByte() != 0;
        outingDate = in.readLong();
        viewType = in.readInt();
        gmtCreated = in.readString();
        image = in.readString();
        authorName = in.readString();
        authorImage = in.readString();
        editing = in.readByte() != 0;
        shopImage = in.readString();
        refererLogos = in.createStringArrayList();
        shopLocation = in.readString();
        // Rebuilds each image with ImageItem.CREATOR, matching the writeTypedList call that ends
        // writeToParcel.
        imageInfos = in.createTypedArrayList(ImageItem.CREATOR);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. flags is not passed on,
     * since nested items go through writeStringList and writeTypedList without flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(travelId);
        dest.writeString(comment);
        dest.writeString(shopName);
        dest.writeString(poiType);
        dest.writeString(cityName);
        dest.writeString(type);
        dest.writeString(shopType);
        dest.writeString(shopId);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(star);
        dest.writeStringList(images);
        dest.writeString(id);
        // For example, isLike true is written as byte 1, and the constructor reads 1 != 0 back as
        // true.
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeString(cityId);
        dest.writeStringList(tags);
        dest.writeString(placeId);
        dest.writeString(averagePrice);
        dest.writeInt(lines);
        dest.writeString(itemPrice);
        dest.writeString(itemUrl);
        dest.writeStringList(dishes);
        dest.writeInt(collectedAlbumNum);
        dest.writeString(distance);
        dest.writeString(videoUrl);
        dest.writeString(videoLength);
        dest.writeString(travelTitle);
        dest.writeInt(referrerCount);
        dest.writeInt(startAge);
        dest.writeInt(endAge);
        dest.writeString(courseCategoryId);
        dest.writeString(courseCategory);
        dest.writeStringList(teachers);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeLong(outingDate);
        dest.writeInt(viewType);
        dest.writeString(gmtCreated);
        dest.writeString(image);
        dest.writeString(authorName);
        dest.writeString(authorImage);
        dest.writeByte((byte) (editing ? 1 : 0));
        dest.writeString(shopImage);
        dest.writeStringList(refererLogos);
        dest.writeString(shopLocation);
        dest.writeTypedList(imageInfos);
    }

    /**
     * Android looks this public static CREATOR field up by name to rebuild PlaceBean objects;
     * TravelEntity uses it for its places list. newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<PlaceBean> CREATOR = new Creator<PlaceBean>() {
        @Override
        public PlaceBean createFromParcel(Parcel in) {
            return new PlaceBean(in);
        }

        @Override
        public PlaceBean[] newArray(int size) {
            return new PlaceBean[size];
        }
    };

    public ArrayList<ImageItem> imageInfos = new ArrayList<>();

    /**
     * Builds a debug string in a fixed field order, wrapping string fields in single quotes. A
     * null string therefore prints as 'null', which looks the same as the literal text null.
     */
    @Override
    public String toString() {
        return "PlaceBean{" +
                "travelId='" + travelId + '\'' +
                ", comment='" + comment + '\'' +
                ", shopName='" + shopName + '\'' +
                ", poiType='" + poiType + '\'' +
                ", cityName='" + cityName + '\'' +
                ", type='" + type + '\'' +
                ", shopType='" + shopType + '\'' +
                ", shopId='" + shopId + '\'' +
                ", lat=" + lat +
                ", lng=" + lng +
                ", star=" + star +
                ", images=" + images +
                ", id='" + id + '\'' +
                ", isLike=" + isLike +
                ", likeNum=" + likeNum +
                ", cityId='" + cityId + '\'' +
                ", tags=" + tags +
                ", placeId='" + placeId + '\'' +
                ", averagePrice='" + averagePrice + '\'' +
                ", lines=" + lines +
                ", itemPrice='" + itemPrice + '\'' +
                ", itemUrl='" + itemUrl + '\'' +
                ", dishes=" + dishes +
                ", collectedAlbumNum=" + collectedAlbumNum +
                ", distance='" + distance + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", travelTitle='" + travelTitle + '\'' +
                ", referrerCount=" + referrerCount +
                ", startAge=" + startAge +
                ", endAge=" + endAge +
                ", courseCategoryId='" + courseCategoryId + '\'' +
                ", courseCategory='" + courseCategory + '\'' +
                ", teachers=" + teachers +
                ", isCheck=" + isCheck +
                ", outingDate=" + outingDate +
                ", viewType=" + viewType +
                ", gmtCreated='" + gmtCreated + '\'' +
                ", image='" + image + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorImage='" + authorImage + '\'' +
                ", referSolicit=" + referSolicit +
                ", editing=" + editing +
                ", shopImage='" + shopImage + '\'' +
                ", refererLogos=" + refererLogos +
                ", shopLocation='" + shopLocation + '\'' +
                ", imageInfos=" + imageInfos +
                ", itemCode='" + itemCode + '\'' +
                ", itemType='" + itemType + '\'' +
                ", body=" + body +
                ", recomItem=" + recomItem +
                '}';
    }
}
