/*
 * Holds the data of a detail page: suppliers, an invite block, a corner link, ad records, free
 * albums, banners and ad tags. It also holds recommended essentials with their buttons, tabs, and
 * share data. Fields with @Expose are mapped by Gson. essentials, tabs, shareModel, essentialName
 * and essentialIcon have no @Expose, so a Gson set to require the annotation leaves them null.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.ShareModel;
import com.google.gson.annotations.Expose;

import java.util.List;

public class NewEnlightenDetailBean{
	@Expose
	public EnlightenSuppliersEntity adSuppliers;
	@Expose
	public InviteInfo inviteInfo;
	@Expose
	public RightCorner rightCorner;
	@Expose
	public NewEnlightenAdRecordsEntity adRecords;
	@Expose
	public EnlightenAlbumsEntity freeAlbums;
	@Expose
	public String title;
	@Expose
	public List<EnlightenBannersEntity> banners;
	@Expose
	public List<EnlightenContextTagsEntity> adTags;
	public List<Essentials> essentials;
	public List<EnlightenItemTabs> tabs;
	public ShareModel shareModel;


	public class InviteInfo{
		@Expose
		public String url;
		@Expose
		public String cover;
		@Expose
		public String bgImage;
		@Expose
		public String bgText;
		@Expose
		public String inviteText;
	}

	/**
	 * 右上角信息
	 */
	public class RightCorner{
		@Expose
		public String url;
		@Expose
		public String title;
		@Expose
		public String color;
	}

	/**
	 * 精彩推荐信息
	 */
	public class Essentials {
		public String imageUrl; //封面图
		public String title; //标题
		public String topLeftOrder;
		public String subTitle;
		public String price;//最新价
		public String marketPrice;// 原价
		/**
		 * This refers to the nested Button class below, not to EnlightenPlayBean.Button.
		 */
		public Button button;
		public String url;
	}

	/**
	 * 精彩推荐button标签
	 */
	public class Button{
		public String title;
		public String color;
		public String url;
	}

	/**
	 * 精彩推荐标题与图标
	 */
	public String essentialName;
	public String essentialIcon;

}
