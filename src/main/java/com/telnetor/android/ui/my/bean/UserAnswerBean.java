/*
 * An entry and its answers as parsed from JSON: content, a detail link, location text and a list
 * of AnswersEntity. Each answer holds a DataEntity summary and a list of BodyEntity blocks that
 * pair an int type with a DataEntity of text and URL. Each answer also carries media, image and
 * time fields.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UserAnswerBean {

	@Expose
	public List<AnswersEntity> answers;
	@Expose
	public String content;
	@Expose
	public String detailUrl;
	@Expose
	public int id;
	@Expose
	public String locationName;
	@Expose
	public String moreAnswerText;
	@Expose
	public String userId;



	public static class AnswersEntity {
		@Expose
		public DataEntity essentialContent;
		@Expose
		public int id;
		@Expose
		public String imageUrl;
		@Expose
		public String publishTime;
		@Expose
		public String url;
		@Expose
		public int type;
		@Expose
		public String statisticsText;
		@Expose
		public List<BodyEntity> body;

		@Expose
		public int mediaLength;
		@Expose
		public String mediaUrl;
		@Expose
		public String content;
		@Expose
		public String contentId;
	}


	public static class BodyEntity {
		@Expose
		public DataEntity data;
		@Expose
		public int type;
	}

	public static class DataEntity {
		@Expose
		public String text;
		@Expose
		public String url;
	}
}
