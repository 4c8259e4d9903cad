/*
 * Describes one supplier entry: its logo, its name, a link URL and a customer number, mapped by
 * Gson.
 */
package com.telnetor.android.ui.enlighten.bean;

import com.google.gson.annotations.Expose;

public class EnlightenSupplierItemEntity{
	@Expose
	public String logo;
	@Expose
	public String supplierName;
	@Expose
	public String url;
	@Expose
	public String customerNo;
}
