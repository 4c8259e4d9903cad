package com.telnetor.android.ui.event.bean;

import com.google.gson.annotations.Expose;

/**
 * One bookable day of a calendar: its date ("yyyy.MM.dd"), stock and whether it can be booked.
 */
public class InventoriesEntity {
    @Expose
    public String date;
    @Expose
    public int inventory;
    @Expose
    public boolean bookable;

    /**
     * Not from the server: CalendarUtil keeps the entry's index here while it walks the days.
     */
    public int start = 0;
}
