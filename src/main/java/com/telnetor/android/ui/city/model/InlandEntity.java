/*
 * One region's block of the city response: hot cities for the header and grouped rows for the
 * list.
 */
package com.telnetor.android.ui.city.model;

import com.telnetor.android.ui.discover.search.bean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class InlandEntity extends BaseBean {
	
	@Expose
	public List<ItemsDetailEntity> hotCityList;
	@Expose
	public List<ItemsEntity> items;
}
