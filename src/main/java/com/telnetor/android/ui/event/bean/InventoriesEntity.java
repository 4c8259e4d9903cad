package com.telnetor.android.ui.event.bean;

/**
 * One day of a card's or a group's calendar: its date ("yyyy.MM.dd"), stock and whether it can be
 * booked, as CalendarUtil reads the days of every calendar.
 */
public class InventoriesEntity extends CalendarBean.StocksEntity {
}
