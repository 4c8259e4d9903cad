/*
 * Holds one shipping address parsed from JSON: the recipient's name and phone, paired id and name
 * fields for province, city, district and region, the street address and a postal code.
 */
package com.telnetor.android.biz.my.bean;

import com.google.gson.annotations.Expose;

public class ShippingBean {
    @Expose
    public String fullName;
    @Expose
    public String phone;
    @Expose
    public String cityId;
    @Expose
    public String provinceId;
    @Expose
    public String provinceName;
    @Expose
    public String cityName;
    @Expose
    public String districtId;
    @Expose
    public String districtName;
    @Expose
    public String regionId;
    @Expose
    public String regionName;
    @Expose
    public String address;
    @Expose
    public String zip;

    /**
     * Lists all twelve fields in declaration order, each inside single quotes. A missing field
     * prints as null inside the quotes, for example zip='null'.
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
