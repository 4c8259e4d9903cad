/*
 * Models one comment, which can nest its own replies, for both Gson parsing and Android Parcel
 * transfer. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order, because a Parcel has no field names. A comment and its replies are written in one
 * recursive pass. Both the nested reply list and the sub-item classes read back through the same
 * CREATOR.
 */
package com.telnetor.android.ui.solicit.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CommentItemBean implements Parcelable {
    
    
    @Expose
    public String contentId;
    @Expose
    public String contentType;
    @Expose
    public String userId;
    @Expose
    public String userName;
    @Expose
    public String userLogo;
    @Expose
    public String comment;
    @Expose
    public String publishTime;
    @Expose
    public boolean isAuthor;
    @Expose
    public String replyUserName;
    @Expose
    public boolean replyUserIsAuthor;
    @Expose
    public int commentIndex;
    @Expose
    public boolean isSelf;
    @Expose
    public String refContentId;
    @Expose
    public String refContentType;
    @Expose
    public boolean showMore;
    @Expose
    public List<CommentItemBean> replies;
    
    /**
     * Starts at 0 when neither JSON nor a Parcel supplies a value; it travels in the parcel,
     * unlike some fields elsewhere in this package.
     */
    @Expose
    public int replyIndex = 0;
    @Expose
    public int comIndex = 0;
    
    
    /**
     * Reads back what writeToParcel wrote, in the same order. Adding a field means adding it at
     * the same position on both sides, or every later value is read from the wrong bytes.
     */
    public CommentItemBean(Parcel in) {
        contentId = in.readString();
        contentType = in.readString();
        userId = in.readString();
        userName = in.readString();
        userLogo = in.readString();
        comment = in.readString();
        publishTime = in.readString();
        // Recurses through CREATOR for each reply. A null list written by writeTypedList comes
        // back as null, not empty.
        replies = in.createTypedArrayList(CREATOR);
        // Booleans go over the Parcel as one byte, 1 or 0, and any nonzero byte reads as true.
        isAuthor = in.readByte() != 0;
        replyIndex = in.readInt();
        comIndex = in.readInt();
        replyUserName = in.readString();
        replyUserIsAuthor = in.readByte() != 0;
        commentIndex = in.readInt();
        refContentId = in.readString();
        refContentType = in.readString();
        isSelf = in.readByte() != 0;
        showMore = in.readByte() != 0;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentId);
        dest.writeString(contentType);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userLogo);
        dest.writeString(comment);
        dest.writeString(publishTime);
        // Sits eighth, right after publishTime, to match the read order in the constructor.
        dest.writeTypedList(replies);
        dest.writeByte((byte) (isAuthor ? 1 : 0));
        dest.writeInt(replyIndex);
        dest.writeInt(comIndex);
        dest.writeString(replyUserName);
        dest.writeByte((byte) (replyUserIsAuthor ? 1 : 0));
        dest.writeInt(commentIndex);
        dest.writeString(refContentId);
        dest.writeString(refContentType);
        dest.writeByte((byte) (isSelf ? 1 : 0));
        dest.writeByte((byte) (showMore ? 1 : 0));
    }
    
    /**
     * Used by Android to rebuild instances. It is also passed to createTypedArrayList for the
     * nested replies.
     */
    public static final Creator<CommentItemBean> CREATOR = new Creator<CommentItemBean>() {
        @Override
        public CommentItemBean createFromParcel(Parcel in) {
            return new CommentItemBean(in);
        }
        
        @Override
        public CommentItemBean[] newArray(int size) {
            return new CommentItemBean[size];
        }
    };

    
   
}
