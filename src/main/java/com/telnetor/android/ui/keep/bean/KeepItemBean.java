/*
 * Models one keep note: its text, voice, images or video, author, like and support counts,
 * rewards, task and strategy info, all parsed by Gson from JSON. It is also Parcelable, but the
 * parcel carries only the seven content and media fields, so a copy passed through an Intent or
 * Bundle keeps what is needed to show the media while every other field comes back at its Java
 * default. KeepTaskBean extends this parcel format by appending its own fields.
 */
package com.telnetor.android.ui.keep.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.VoiceBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class KeepItemBean extends KeepBaseBean implements Parcelable{

    @Expose public String content;
    @Expose public String voiceUrl;
    @Expose public int voiceDuration;
    @Expose public String noteType;
    @Expose public List<String > images;
    @Expose public String videoUrl;
    @Expose public String videoCoverImage;

    @Expose public String userName;
    @Expose public String userLogo;
    @Expose public String selfLogo;
    @Expose public int likeNum;
    @Expose public boolean isLike;
    @Expose public int status;
    @Expose public int supportNum;
    @Expose public List<String> supporterIcons;
    @Expose public boolean hasSupport;
    @Expose public int commentNum;
    @Expose public int gainRewardNum;
    @Expose public int supportRewardNum;
    @Expose public String totalReward;
    @Expose public KeepTaskBean taskMaterial;
    @Expose public String calendarUrl;
    @Expose public String persistKeepNum;

    @Expose public KeepEventItem keepStrategy;

    @Expose public String keepDate;
    @Expose public String commentTip;

    //是否参加了该keep
    @Expose public boolean hasKeep;
    @Expose public String keepUserNoteId;

    /**
     * Transient: Gson skips it and the parcel never writes it.
     */
    public transient VoiceBean voiceBean;


    public String inputString;


    /**
     * No-arg constructor used by Gson and by KeepTaskBean's own no-arg constructor.
     */
    public KeepItemBean(){

    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: string, string, int, string,
        // string list, string, string; a subclass appends its fields after these.
        dest.writeString(content);
        dest.writeString(voiceUrl);
        dest.writeInt(voiceDuration);
        dest.writeString(noteType);
        dest.writeStringList(images);
        dest.writeString(videoUrl);
        dest.writeString(videoCoverImage);
    }

    public KeepItemBean(Parcel in) {
        content = in.readString();
        voiceUrl = in.readString();
        voiceDuration = in.readInt();
        noteType = in.readString();
        // Pairs with writeStringList; a list written as null reads back as null.
        images = in.createStringArrayList();
        videoUrl = in.readString();
        videoCoverImage = in.readString();

    }

    /**
     * Used by Android to rebuild instances from a Parcel; KeepTaskBean declares its own so its
     * parcels rebuild as tasks.
     */
    public static final Parcelable.Creator<KeepItemBean> CREATOR = new Parcelable.Creator<KeepItemBean>() {
        @Override
        public KeepItemBean createFromParcel(Parcel in) {
            return new KeepItemBean(in);
        }

        @Override
        public KeepItemBean[] newArray(int size) {
            return new KeepItemBean[size];
        }
    };
}
