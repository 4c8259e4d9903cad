/*
 * Pairs an image URL with a list of supplier entries, mapped by Gson.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EnlightenSuppliersEntity{
	@Expose
	public String imageUrl;
	@Expose
	public List<EnlightenSupplierItemEntity> list;
}
