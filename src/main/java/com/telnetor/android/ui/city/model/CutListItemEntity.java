/*
 * Gson-annotated model with two exposed string fields, state and url.
 */
package com.telnetor.android.ui.city.model;

import com.telnetor.android.ui.discover.search.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class CutListItemEntity extends BaseBean{
	@Expose
	public String state;
	@Expose
	public String url;
}
