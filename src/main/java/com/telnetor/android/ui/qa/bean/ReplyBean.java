/*
 * A comment reply that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. It nests further replies as a list of ReplyBean, so a whole thread travels in one
 * parcel, and it also carries index and height fields that default to 0. writeToParcel and the
 * Parcel constructor must keep one shared field order; CommentDetailBean reuses these fields with
 * an order of its own.
 */
package com.telnetor.android.ui.qa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ReplyBean implements Parcelable {
    @Expose
    public int answerId;
    @Expose
    public String comment;
    @Expose
    public int commentId;
    @Expose
    public boolean isSelf;
    @Expose
    public String publishTime;
    @Expose
    public String replyUserName;
    @Expose
    public String userId;
    @Expose
    public String userLogo;
    @Expose
    public String userName;
    @Expose
    public ArrayList<ReplyBean> replies;
    @Expose
    public String contentId;
    @Expose
    public String contentType;
    @Expose
    public String id;
    @Expose
    public String shopName;
    @Expose
    public boolean needHighlight;
    /**
     * Index and height fields start at 0, so a bean built by Gson or the no-arg constructor has
     * defined values even when the JSON omits them.
     */
    @Expose
    public int replyIndex = 0;
    @Expose
    public int comIndex = 0;
    @Expose
    public boolean isAuthor;
    @Expose
    public boolean replyUserIsAuthor;
    @Expose
    public int commentIndex = 0;
    @Expose
    public int allListHeight = 0;
    @Expose
    public int subListHeight = 0;

    public ReplyBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire format: comment goes first and shopName last, and the
     * constructor reads them in that same sequence; moving one write without its read shifts every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment);
        dest.writeInt(this.commentId);
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeString(this.publishTime);
        dest.writeString(this.replyUserName);
        dest.writeString(this.userId);
        dest.writeString(this.userLogo);
        dest.writeString(this.userName);
        dest.writeInt(this.replyIndex);
        dest.writeInt(this.comIndex);
        dest.writeString(this.contentId);
        dest.writeString(this.contentType);
        dest.writeByte(this.needHighlight ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeByte(this.isAuthor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.replyUserIsAuthor ? (byte) 1 : (byte) 0);
        dest.writeInt(this.answerId);
        // Nested replies are written recursively, each one through its own writeToParcel.
        dest.writeList(replies);
        dest.writeInt(this.commentIndex);
        dest.writeInt(this.allListHeight);
        dest.writeInt(this.subListHeight);
        dest.writeString(this.shopName);
    }

    public ReplyBean(Parcel in) {
        this.comment = in.readString();
        this.commentId = in.readInt();
        this.isSelf = in.readByte() != 0;
        this.publishTime = in.readString();
        this.replyUserName = in.readString();
        this.userId = in.readString();
        this.userLogo = in.readString();
        this.userName = in.readString();
        this.replyIndex = in.readInt();
        this.comIndex = in.readInt();
        this.contentId = in.readString();
        this.contentType = in.readString();
        this.needHighlight = in.readByte() != 0;
        this.id = in.readString();
        this.isAuthor = in.readByte() != 0;
        this.replyUserIsAuthor = in.readByte() != 0;
        this.answerId = in.readInt();
        // readList appends into the list it is given, so a fresh list is created first; a list
        // written as null therefore comes back empty rather than null.
        this.replies = new ArrayList<ReplyBean>();
        in.readList(this.replies, ReplyBean.class.getClassLoader());
        this.commentIndex = in.readInt();
        this.allListHeight = in.readInt();
        this.subListHeight = in.readInt();
        this.shopName = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild a ReplyBean from a Parcel,
     * and newArray serves typed array reads.
     */
    public static final Parcelable.Creator<ReplyBean> CREATOR = new Parcelable.Creator<ReplyBean>() {
        @Override
        public ReplyBean createFromParcel(Parcel source) {
            return new ReplyBean(source);
        }

        @Override
        public ReplyBean[] newArray(int size) {
            return new ReplyBean[size];
        }
    };
}
