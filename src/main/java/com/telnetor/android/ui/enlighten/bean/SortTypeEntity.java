/*
 * Holds one sort option as a title and a sortType string, plus a position field that has no
 * @Expose.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class SortTypeEntity {
	@Expose
	public String title;
	@Expose
	public String sortType;
	public int position;
}
