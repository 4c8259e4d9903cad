/*
 * Holds one text tag with an int style and a color string, mapped by Gson.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class TagsEntity {
	@Expose
	public String text;
	@Expose
	public int style;
	@Expose
	public String color;
}
