/*
 * Pairs an image URL with a list of EnlightenDetailBean records, mapped by Gson.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class NewEnlightenAdRecordsEntity{
	@Expose
	public String imageUrl;
	@Expose
	public List<EnlightenDetailBean> records;
}
