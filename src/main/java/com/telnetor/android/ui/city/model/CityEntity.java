/*
 * Gson model of the city list response: the inland and foreign blocks share the InlandEntity
 * shape, alongside the current location entry.
 */
package com.telnetor.android.ui.city.model;

import com.telnetor.android.ui.discover.search.bean.BaseBean;
import com.google.gson.annotations.Expose;

public class CityEntity extends BaseBean {

	@Expose
    public InlandEntity inland;
	
	@Expose
    public InlandEntity foreign;
	
	@Expose
    public ItemsDetailEntity location;
   
}
