/*
 * Plain Gson model made only of public fields with no behavior; each @Expose field is read and
 * written when Gson is set to honor that annotation.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

public class BdtEntity {

	@Expose
	public int type;
	@Expose
	public String title;
	@Expose
	public String defaultNews;
	@Expose
	public String lastNews;
	@Expose
	public int mediaLength;
	@Expose
	public String mediaUrl;
	@Expose
	public String button;
	@Expose
	public String url;
	@Expose
	public String questionIcon;
	@Expose
	public String answerIcon;
	@Expose
	public String question;
	@Expose
	public String answerContent;
	@Expose
	public String answerUserLogoUrl;
	@Expose
	public String askUrl;
	@Expose
	public String questionUrl;
	@Expose
	public String tipIcon;
	@Expose
	public String tipTitle;

	}
