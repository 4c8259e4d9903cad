/*
 * Pairs an image URL with a UserCollections of EnlightenAdInterestsDetailBean albums, and acts as
 * a list item with a fixed type.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

public class NewEnlightenAdInterestsBean implements BaseMultiItem {
	@Expose
	public String imageUrl;
	@Expose
	public UserCollections<EnlightenAdInterestsDetailBean> albums;

	@Override
	public int getItemType() {
		// Returns 3 for every instance, since no field affects the type.
		return 3;
	}

}
