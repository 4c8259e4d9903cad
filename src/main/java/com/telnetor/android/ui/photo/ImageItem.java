/*
 * Carries one photo's paths, URLs, selection flags, size and marker coordinates between screens.
 * Identity rests on imagePath alone, because equals and hashCode both use only that field. Items
 * cross Android component boundaries as a Parcelable, so writeToParcel and the Parcel constructor
 * must keep one field order. isMeetPhoto fills in ratio from width and height on its first call
 * and keeps it for later calls.
 */
package com.telnetor.android.ui.photo;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.paper.bean.PaperPositionBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 本地相册照片实体对象，包含试卷需要的标记点坐标字段
 */
public class ImageItem implements Serializable, Parcelable {
    //图片的id
    public String imageId;
    //图片的url
    public String imageUrl;
    //用于加载原本图片
    public String originalImgUrl;
    //用于加载校正后的图片
    public String renovateImgUrl;
    //上次的重拍的图片url
    public String lastOriginalImageUrl;
    //做比例压缩的图片路径
    public String thumbnailPath;
    //原图路径
    public String imagePath;
    //加滤镜后保存的路径
    public String filterPath;
    //名字
    public String name;
    //纬度
    public float latitude;
    //经度
    public float longitude;
    //是否选中
    public boolean isSelected = false;
    //是否选中拍照
    public boolean isCamera = false;
    //是否选中 原图
    public boolean checked = false;
    //选择的滤镜位置
    public int filterPosition = 0;
    //比例
    public float ratio;
    //宽度
    @Expose
    @SerializedName(value = "width", alternate = {"imageWidth"})
    public int width;
    //高度
    @Expose
    @SerializedName(value = "height",alternate = {"imageHeight"})
    public int height;
    //文件类型
    public int mimeType = 1;
    //修改日期
    public long dateModified;
    //时长
    public long duration;
    //ALBUM ID
    public String bucketId;
    public float aspectRatio;
    //当前压缩的图片上传失败时右上角角状态显示
    public int progress = 0;

    //校正图片的宽高
    public int x;
    public int y;
    public int viewWidth = 0;
    public int viewHeight = 0;

    //自己定位点修正后返回的坐标数组
    public List<PaperPositionBean> positions = new ArrayList<>();
    //自动标记点修正后返回的坐标数组
    public  List<PaperPositionBean> coordinates = new ArrayList<>();
    //错误图像的url
    public String wrongImgUrl;

    /**
     * Two items are equal only when the other item has a non-null imagePath that equals this
     * one's, so an item with a null path equals nothing but itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageItem imageItem = (ImageItem) o;
        if (imageItem.imagePath == null){
            return false;
        }
        return Objects.equals(imagePath, imageItem.imagePath);
    }

    /**
     * Hashes the same single field that equals compares, so equal items always get equal hashes.
     */
    @Override
    public int hashCode() {

        return Objects.hash(imagePath);
    }

    //支持的图片比例
    public static final float MAXIMAGERATIO = 4 / 3f;
    public static final float MINIMAGERATIO = 4 / 5f;

    /**
     * Returns whether the shape falls between MINIMAGERATIO (0.8) and MAXIMAGERATIO (about 1.333),
     * bounds included. When ratio is still 0 and both sides are known, the ratio is computed and
     * stored, so later calls skip the division. For example, 1200x1000 gives 1.2 and is accepted,
     * while 3000x4000 gives 0.75 and is rejected. With no ratio and a zero side, nothing can be
     * judged and the photo is accepted.
     */
    public boolean isMeetPhoto() {
        if (ratio == 0f && width != 0 && height != 0) {
            this.ratio = width / (float) height;
            return ratio > MAXIMAGERATIO || ratio < MINIMAGERATIO ? false : true;
        }
        if (ratio > 0f) {
            return ratio > MAXIMAGERATIO || ratio < MINIMAGERATIO ? false : true;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty fields in a fixed order that the Parcel constructor reads back one for one, so
     * changing the order on one side only shifts every later read. Booleans are written as single
     * bytes. The original, corrected, last and wrong image URLs, x, y, the view sizes, progress
     * and both coordinate lists are not written, so a parcelled copy comes back with nulls, zeros
     * and empty lists there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeString(this.thumbnailPath);
        dest.writeString(this.imagePath);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.filterPath);
        dest.writeString(this.name);
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.filterPosition);
        dest.writeFloat(this.ratio);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.imageUrl);
        dest.writeString(this.bucketId);
        dest.writeFloat(this.aspectRatio);
        dest.writeInt(this.mimeType);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.duration);
    }


    public ImageItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and any non-zero byte
     * becomes true.
     */
    public ImageItem(Parcel in) {
        this.imageId = in.readString();
        this.thumbnailPath = in.readString();
        this.imagePath = in.readString();
        this.isSelected = in.readByte() != 0;
        this.filterPath = in.readString();
        this.name = in.readString();
        this.isCamera = in.readByte() != 0;
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.checked = in.readByte() != 0;
        this.filterPosition = in.readInt();
        this.ratio = in.readFloat();
        this.width = in.readInt();
        this.height = in.readInt();
        this.imageUrl = in.readString();
        this.bucketId = in.readString();
        this.aspectRatio = in.readFloat();
        this.mimeType = in.readInt();
        this.dateModified = in.readLong();
        this.duration = in.readLong();
    }

    /**
     * Lets Android rebuild single items and arrays of items from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };


    /**
     * Prints only the corrected-image fields and positions, not the imagePath that equals relies
     * on.
     */
    @Override
    public String toString() {
        return "ImageItem{" +
                "renovateImgUrl='" + renovateImgUrl + '\'' +
                ", originalImgUrl='" + originalImgUrl + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", positions=" + positions +
                '}';
    }
}
