/*
 * Gson model for a gift entry: a title, a point value held as text, an image URL, a free-shipping
 * flag and a link.
 */
package com.telnetor.android.ui.travels.bean;

import com.google.gson.annotations.Expose;

public class GiftsEntity {

	@Expose
	public String giftTitle;
	@Expose
	public String point;
	@Expose
	public String imageUrl;
	@Expose
	public boolean freeShip;
	@Expose
	public String url;
}
