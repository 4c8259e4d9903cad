/*
 * Carries the data for an album listing. It holds a header image, a title, flag and reminder text,
 * string tags, a corner link, ad tags with links and icons, selectable tags, and a UserCollections
 * of EnlightenDetailBean albums. The three nested classes are non-static inner classes that only
 * hold Gson-mapped fields.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.List;

public class NewEnlightenAlbumBean {
	@Expose
	public String imageUrl;
	@Expose
	public RightCorner rightCorner;
	@Expose
	public List<String> tags;
	@Expose
	public String title;
	@Expose
	public String flagText;
	@Expose
	public String remindText;
	@Expose
	public List<EnlightenAdTags> adTags;
	@Expose
	public List<EnlightenSelectTags> selectTags;

	@Expose
	public UserCollections<EnlightenDetailBean> albums;


	public class EnlightenAdTags{
		@Expose
		public String tag;
		@Expose
		public String url;
		@Expose
		public String icon;
	}

	public class RightCorner {
		@Expose
		public String title;
		@Expose
		public String url;
	}

	public class EnlightenSelectTags {
		/**
		 * Each selectable tag pairs an age range, from minAge to maxAge, with an image, a title
		 * and a sortType string.
		 */
		@Expose
		public int minAge;
		@Expose
		public int maxAge;
		@Expose
		public String image;
		@Expose
		public String sortType;
		@Expose
		public String title;

	}
}
