/*
 * Holds the data for a live-room jackpot screen and lets it travel between Android components as a
 * Parcelable. That data covers login and code-generation flags, the user's lottery code, inviter
 * details and share information. The Parcel constructor and writeToParcel handle only eight of the
 * string fields. After a parcel round trip, the two flags, lotteryCodeNum, topContent,
 * userLotteryCodeStatus and shareModel are back at their default values.
 */
package com.telnetor.android.ui.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.telnetor.android.ui.bean.ShareModel;

public class LiveOpenJackpotBean implements Parcelable {
    public boolean hasLogin;
    public boolean hasGeneratedOtcCode;
    public String topContent;
    public String userLotteryCodeStatus;
    public int lotteryCodeNum;
    public String lotteryCode;
    public String desc;
    public String toast;
    public String inviterImage;
    public String inviterCode;
    public String inviterName;
    public String shareUrl;
    public String shareName;
    public ShareModel shareModel;

    /**
     * Reads strings in exactly the order writeToParcel writes them; moving or adding a field in
     * one method without the other shifts every later value into the wrong field.
     */
    public LiveOpenJackpotBean(Parcel in) {
        inviterCode = in.readString();
        lotteryCode = in.readString();
        inviterImage = in.readString();
        inviterName = in.readString();
        desc = in.readString();
        toast = in.readString();
        shareUrl = in.readString();
        shareName = in.readString();
    }

    public static final Creator<LiveOpenJackpotBean> CREATOR = new Creator<LiveOpenJackpotBean>() {
        @Override
        public LiveOpenJackpotBean createFromParcel(Parcel in) {
            return new LiveOpenJackpotBean(in);
        }

        @Override
        public LiveOpenJackpotBean[] newArray(int size) {
            return new LiveOpenJackpotBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inviterCode);
        dest.writeString(lotteryCode);
        dest.writeString(inviterImage);
        dest.writeString(inviterName);
        dest.writeString(desc);
        dest.writeString(toast);
        dest.writeString(shareUrl);
        dest.writeString(shareName);
    }
}
