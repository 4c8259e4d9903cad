/*
 * Holds a favorite or unfavorite request (its state, target type, target id and a javascript
 * callback id) as @Expose fields that Gson reads, and passes it between Android components as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package com.telnetor.android.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class CollectBean implements Parcelable{

    /** 收藏状态 true：收藏 false：取消收藏 */
    @Expose
    public boolean isFavor;
    
    /** 被收藏类型 */
    @Expose
    public String targetType;
    
    /** 被收藏内容ID */
    @Expose
    public String targetId;
    
    /** javascript 标识 */
    @Expose
    public int callbackId;

    @Override
    public String toString() {
        return "CollectBean{" +
                "isFavor='" + isFavor + '\'' +
                ", targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", callbackId=" + callbackId +
                '}';
    }

    public CollectBean() {
    }

    protected CollectBean(Parcel in) {
        // A boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isFavor = in.readByte() != 0;
        targetType = in.readString();
        targetId = in.readString();
        callbackId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isFavor ? 1 : 0));
        dest.writeString(targetType);
        dest.writeString(targetId);
        dest.writeInt(callbackId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild a CollectBean through the protected constructor, so the read
     * order there decides the field values.
     */
    public static final Creator<CollectBean> CREATOR = new Creator<CollectBean>() {
        @Override
        public CollectBean createFromParcel(Parcel in) {
            return new CollectBean(in);
        }

        @Override
        public CollectBean[] newArray(int size) {
            return new CollectBean[size];
        }
    };
}
