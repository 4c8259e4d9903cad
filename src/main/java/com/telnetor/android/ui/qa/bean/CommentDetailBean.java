/*
 * A comment that extends ReplyBean with a showMore flag and its own Parcelable layout. Its
 * writeToParcel and Parcel constructor handle the same fields in the same order, which is not
 * ReplyBean's order, so a CommentDetailBean parcel cannot be read as a ReplyBean or the reverse.
 */
package com.telnetor.android.ui.qa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CommentDetailBean extends ReplyBean {
    @Expose
    public boolean showMore ;

    /**
     * Gson uses this no-arg constructor when deserializing, so the field defaults declared in
     * ReplyBean still apply.
     */
    public CommentDetailBean() {
    }

    /**
     * Parcel has no field names, so any write added here must be read at the same position in the
     * Parcel constructor, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.answerId);
        dest.writeString(this.comment);
        dest.writeInt(this.commentId);
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeString(this.publishTime);
        dest.writeString(this.userId);
        dest.writeString(this.userLogo);
        dest.writeString(this.userName);
        dest.writeString(this.replyUserName);
        // writeList stores each reply together with its class, which lets readList rebuild nested
        // ReplyBean objects through their CREATOR.
        dest.writeList(this.replies);
        dest.writeInt(this.commentIndex);
        dest.writeInt(this.allListHeight);
        dest.writeInt(this.subListHeight);
        dest.writeByte(this.isAuthor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMore ? (byte) 1 : (byte) 0);
    }

    public CommentDetailBean(Parcel in) {
        this.answerId = in.readInt();
        this.comment = in.readString();
        this.commentId = in.readInt();
        this.isSelf = in.readByte() != 0;
        this.publishTime = in.readString();
        this.userId = in.readString();
        this.userLogo = in.readString();
        this.userName = in.readString();
        this.replyUserName = in.readString();
        // readList appends into the list it is given, so a fresh list must exist first.
        this.replies = new ArrayList<ReplyBean>();
        in.readList(this.replies, ReplyBean.class.getClassLoader());
        this.commentIndex = in.readInt();
        this.allListHeight = in.readInt();
        this.subListHeight = in.readInt();
        this.isAuthor = in.readByte() != 0;
        this.showMore = in.readByte() != 0;
    }

    /**
     * Redeclared because Android finds CREATOR by name on the concrete class; without it the
     * inherited ReplyBean.CREATOR would build a plain ReplyBean and read this parcel in the wrong
     * order.
     */
    public static final Parcelable.Creator<CommentDetailBean> CREATOR = new Parcelable.Creator<CommentDetailBean>() {
        public CommentDetailBean createFromParcel(Parcel source) {
            return new CommentDetailBean(source);
        }

        public CommentDetailBean[] newArray(int size) {
            return new CommentDetailBean[size];
        }
    };
}
