/*
 * Postal shipping address from JSON, all as strings: recipient name and phone, an id plus a name
 * for each of province, city, district and region, then the street address and zip.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;



public class ShippingBean {
    @Expose
    public String address;
    @Expose
    public String cityId;
    @Expose
    public String cityName;
    @Expose
    public String districtId;
    @Expose
    public String districtName;
    @Expose
    public String fullName;
    @Expose
    public String phone;
    @Expose
    public String provinceId;
    @Expose
    public String provinceName;
    @Expose
    public String regionId;
    @Expose
    public String regionName;
    @Expose
    public String zip;

    /**
     * Builds a debug string that lists all twelve fields as name='value', starting with fullName
     * and phone rather than in declaration order. A null field prints as 'null' because string
     * concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "ShippingBean{" +
                "fullName='" + fullName + '\'' +
                ", phone='" + phone + '\'' +
                ", cityId='" + cityId + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtId='" + districtId + '\'' +
                ", districtName='" + districtName + '\'' +
                ", regionId='" + regionId + '\'' +
                ", regionName='" + regionName + '\'' +
                ", address='" + address + '\'' +
                ", zip='" + zip + '\'' +
                '}';
    }
}
