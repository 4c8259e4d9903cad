package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

/**
 * Holds one shop in a ticket list with id, name, address, distance text, image, link and a
 * canAppoint flag.
 */
public class TicketShopEntity {
    @Expose
    public String shopId;
    @Expose
    public String shopName;
    @Expose
    public String address;
    @Expose
    public String distanceTitle;
    @Expose
    public String imageUrl;
    @Expose
    public String url;
    @Expose
    public boolean canAppoint;

    public boolean isCheck = false;
}
