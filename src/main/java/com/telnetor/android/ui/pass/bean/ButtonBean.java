/*
 * Generic server-driven button with text, icon, links, status ints, flags and key-value maps,
 * filled by Gson and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same 20 fields in the same order. extInfo goes through Java
 * serialization as a HashMap. actionParam, way and toast are not in the parcel, so copies rebuilt
 * from a parcel have them null.
 */
package com.telnetor.android.ui.pass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class ButtonBean implements Parcelable {
    @Expose
    public String title;
    @Expose
    public String subTitle;
    @Expose
    public String icon;
    @Expose
    public String url;
    @Expose
    public int tag;
    @Expose
    public int btnStatus;
    @Expose
    public int specialStatus;
    /**
     * HashMap is Serializable, which lets writeSerializable store this map in the parcel.
     */
    @Expose
    public HashMap<String, String> extInfo;
    @Expose
    public String label;
    @Expose
    public String forwardUrl;
    @Expose
    public boolean needLogin;
    @Expose
    public String message;
    @Expose
    public int actionStatus;
    @Expose
    public String tagContent;
    @Expose
    public String topicIconType; //用于标注天天免费午餐的购买/售罄
    @Expose
    public boolean tagClickClear;

    @Expose
    public String unifyAppointMobile;

    @Expose
    public int style;

    @Expose
    public int state;
    @Expose
    public int action;//按钮操作行为：1、普通跳转，2、原生，native

    @Expose
    public HashMap<String, String> actionParam;

    public String way;
    /** Shown before the button's action runs. */
    @Expose
    public String toast;

    public ButtonBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeInt(this.tag);
        dest.writeInt(this.btnStatus);
        dest.writeInt(this.specialStatus);
        // A null extInfo is written as null and read back as null; a filled map is serialized
        // together with its entries.
        dest.writeSerializable(this.extInfo);
        dest.writeString(this.label);
        dest.writeString(this.forwardUrl);
        // Booleans are written as one byte each, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeInt(this.actionStatus);
        dest.writeString(this.tagContent);
        dest.writeString(this.topicIconType);
        dest.writeByte(this.tagClickClear ? (byte) 1 : (byte) 0);
        dest.writeString(this.unifyAppointMobile);
        dest.writeInt(this.style);
        dest.writeInt(this.state);
        dest.writeInt(this.action);
    }

    public ButtonBean(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.icon = in.readString();
        this.url = in.readString();
        this.tag = in.readInt();
        this.btnStatus = in.readInt();
        this.specialStatus = in.readInt();
        // The cast is unchecked; it yields the HashMap written earlier only while the write and
        // read orders stay aligned.
        this.extInfo = (HashMap<String, String>) in.readSerializable();
        this.label = in.readString();
        this.forwardUrl = in.readString();
        this.needLogin = in.readByte() != 0;
        this.message = in.readString();
        this.actionStatus = in.readInt();
        this.tagContent = in.readString();
        this.topicIconType = in.readString();
        this.tagClickClear = in.readByte() != 0;
        this.unifyAppointMobile = in.readString();
        this.style = in.readInt();
        this.state = in.readInt();
        this.action = in.readInt();
    }

    /**
     * CREATOR hands Android the Parcel constructor and an array factory for unparcelling.
     */
    public static final Creator<ButtonBean> CREATOR = new Creator<ButtonBean>() {
        @Override
        public ButtonBean createFromParcel(Parcel source) {
            return new ButtonBean(source);
        }

        @Override
        public ButtonBean[] newArray(int size) {
            return new ButtonBean[size];
        }
    };

}
