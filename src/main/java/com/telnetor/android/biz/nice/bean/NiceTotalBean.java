/*
 * Top-level payload that groups the head beans as ads, a UserCollections of foot beans, a tag list
 * and one time bean, all read by Gson.
 */
package com.telnetor.android.biz.nice.bean;

import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Does not extend BaseNiceBean, so it has no view type of its own.
 */
public class NiceTotalBean {
	@Expose
	public ArrayList<NiceHeadBean> ads;
	@Expose
	public UserCollections<NiceFootBean> items;
	@Expose
	public ArrayList<String> tags;
	@Expose
	public NiceTimeBean flashSale;

	@Override
	public String toString() {
		return "NiceTotalBean{" +
				"ads=" + ads +
				", items=" + items +
				", tags=" + tags +
				", flashSale=" + flashSale +
				'}';
	}
}
