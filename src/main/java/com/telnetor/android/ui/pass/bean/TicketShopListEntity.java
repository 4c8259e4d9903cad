/*
 * Wraps the ArrayList of TicketShopEntity shops from one response.
 */
package com.telnetor.android.ui.pass.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TicketShopListEntity {
    @Expose
    public ArrayList<TicketShopEntity> ticketShopList;
}
