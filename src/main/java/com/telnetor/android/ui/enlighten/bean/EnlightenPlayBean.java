/*
 * Holds a video's playback data: a status code and message, the play URL and its quality options,
 * a purchase prompt, the next episode and a confirm button. Fields marked @Expose are mapped by
 * Gson. BuyTip nests a list of Tips and one Button, and EnlightenButton can nest more
 * EnlightenButtons in btns. These four nested types implement Parcelable: each writes its fields
 * in one fixed order and reads them back in that same order in its Parcel constructor. The outer
 * class and EnlightenQulity do not implement Parcelable.
 */
package com.telnetor.android.ui.enlighten.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenPlayBean {
	@Expose
	public int code;
	@Expose
	public String message;
	public int duration;//视频播放时长
	@Expose
	public String url;//播放地址
	@Expose
	public String qualityDesc;//显示用品质文案
	@Expose
	public List<EnlightenQulity> videoQualities;
	@Expose
	public BuyTip buyTip;//购买提示
	@Expose
	public String contentType;//视频所属内容类型
	@Expose
	public boolean autoPlay;//是否需要自动播放
	@Expose
	public String mediaType;//视频的媒体类型
	public String videoTitle;//视频标题
	@Expose
	public EnlightenContentsEntity nextContent; // 下一集
	@Expose
	public EnlightenButton confirm;
	/**
	 * One quality option with its own play URL and an order number. Unlike the other nested types
	 * here, it is not Parcelable.
	 */
	public static class EnlightenQulity {
		@Expose
		public String desc   ;//清晰度的描述
		@Expose
		public String quality;//视频清晰度
		@Expose
		public String url    ;//视频播放地址
		@Expose
		public int orderNum;

		@Override
		public String toString() {
			// The string leaves out orderNum.
			return "EnlightenQulity{" +
					"desc='" + desc + '\'' +
					", quality='" + quality + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}

	/**
	 * 提示框
	 */
	public static class BuyTip implements Parcelable {
		@Expose
		public String title;//提示标题
		@Expose
		public String subTitle;//提示副标题
		@Expose
		public List<Tips> tips;// 说明列表
		@Expose
		public Button button;// 按钮

		/**
		 * Reads the fields in the order writeToParcel writes them. Changing the order on one side
		 * only would shift every later field.
		 */
		public BuyTip(Parcel in) {
			title = in.readString();
			subTitle = in.readString();
			tips = in.createTypedArrayList(Tips.CREATOR);
			// Passing Button's class loader lets the Parcel find Button's CREATOR when it rebuilds
			// the object.
			button = in.readParcelable(Button.class.getClassLoader());
		}

		public static final Creator<BuyTip> CREATOR = new Creator<BuyTip>() {
			@Override
			public BuyTip createFromParcel(Parcel in) {
				return new BuyTip(in);
			}

			@Override
			public BuyTip[] newArray(int size) {
				return new BuyTip[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(subTitle);
			// writeTypedList writes a null list as a -1 length, and createTypedArrayList reads
			// that back as null.
			dest.writeTypedList(tips);
			dest.writeParcelable(button, flags);
		}
	}

	public static class Tips implements Parcelable {
		@Expose
		public String title;//标题
		@Expose
		public String subTitle;//说明
		@Expose
		public String icon;//图标

		/**
		 * Reads title, subTitle and icon in the same order that writeToParcel below writes them.
		 */
		public Tips(Parcel in) {
			title = in.readString();
			subTitle = in.readString();
			icon = in.readString();
		}

		public static final Creator<Tips> CREATOR = new Creator<Tips>() {
			@Override
			public Tips createFromParcel(Parcel in) {
				return new Tips(in);
			}

			@Override
			public Tips[] newArray(int size) {
				return new Tips[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(subTitle);
			dest.writeString(icon);
		}
	}

	public static class Button  implements Parcelable {
		@Expose
		public String name;//按钮文字
		@Expose
		public String color;//按钮的颜色
		@Expose
		public String url;//按钮跳转的地址
		@Expose
		public String backImageUrl;//按钮的背景图

		/**
		 * Reads name, color, url and backImageUrl in the order writeToParcel writes them.
		 */
		public Button(Parcel in) {
			name = in.readString();
			color = in.readString();
			url = in.readString();
			backImageUrl = in.readString();
		}

		public static final Creator<Button> CREATOR = new Creator<Button>() {
			@Override
			public Button createFromParcel(Parcel in) {
				return new Button(in);
			}

			@Override
			public Button[] newArray(int size) {
				return new Button[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(color);
			dest.writeString(url);
			dest.writeString(backImageUrl);
		}
	}

	/**
	 * btns holds more EnlightenButton objects, so one Parcel carries a whole tree of buttons,
	 * written and read recursively.
	 */
	public static class EnlightenButton implements Parcelable{
		@Expose
		public String text;//按钮文字
		@Expose
		public String btnName;//按钮名称
		@Expose
		public String url;//按钮跳转的地址
		@Expose
		public String desc;//按钮描述
		@Expose
		public String price;//价格
		@Expose
		public int contentId;//对应的内容ID
		@Expose
		public boolean buyAll;
		@Expose
		public boolean showAutoSubBtn;
		@Expose
		public boolean autoSubscribe;
		@Expose
		public int btnActionType;//按钮操作类型
		@Expose
		public List<String> tips;
		@Expose
		public float payCoin;
		@Expose
		public List<EnlightenButton> btns;

		public EnlightenButton(Parcel in) {
			text = in.readString();
			btnName = in.readString();
			url = in.readString();
			desc = in.readString();
			price = in.readString();
			contentId = in.readInt();
			// Each boolean is stored as one byte: 1 for true, 0 for false. Any nonzero byte reads
			// back as true.
			buyAll = in.readByte() != 0;
			showAutoSubBtn = in.readByte() != 0;
			autoSubscribe = in.readByte() != 0;
			btnActionType = in.readInt();
			tips = in.createStringArrayList();
			payCoin = in.readFloat();
			// Rebuilds each nested button through CREATOR, which recurses into that button's own
			// btns. A btns written as null comes back null.
			btns = in.createTypedArrayList(EnlightenButton.CREATOR);
		}

		/**
		 * An empty constructor for building a button in code. Every field keeps its default value.
		 */
		public EnlightenButton() {
		}

		public static final Creator<EnlightenButton> CREATOR = new Creator<EnlightenButton>() {
			@Override
			public EnlightenButton createFromParcel(Parcel in) {
				return new EnlightenButton(in);
			}

			@Override
			public EnlightenButton[] newArray(int size) {
				return new EnlightenButton[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(text);
			dest.writeString(btnName);
			dest.writeString(url);
			dest.writeString(desc);
			dest.writeString(price);
			dest.writeInt(contentId);
			// This byte order must match the three readByte calls in the Parcel constructor.
			dest.writeByte((byte) (buyAll ? 1 : 0));
			dest.writeByte((byte) (showAutoSubBtn ? 1 : 0));
			dest.writeByte((byte) (autoSubscribe ? 1 : 0));
			dest.writeInt(btnActionType);
			dest.writeStringList(tips);
			dest.writeFloat(payCoin);
			// A null tips or btns is written as a -1 length, so each list round-trips as null.
			dest.writeTypedList(btns);
		}
	}
}
