/*
 * A titled group of facility names. The Parcel support it inherits from AddressBaseBean carries
 * neither field.
 */
package com.telnetor.android.ui.shop.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 实体店基础设施
 */
public class FacilityGroupsEntity extends AddressBaseBean {
    @Expose
    public ArrayList<String> facilities;
    @Expose
    public String title;
}
