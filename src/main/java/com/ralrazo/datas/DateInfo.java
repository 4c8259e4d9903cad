/*
 * Holds one cell of the 42-cell month grid that CalendarUtil.buildMonth fills: the day number, its
 * cell and weekday, a festival or solar-term label, the month, weekend, today and holiday flags,
 * and stock data copied from a matching entry. buildMonthDays later adds the appointment state
 * through setAppointDay. Every field is a plain value set from outside; nothing is computed here.
 */
package com.ralrazo.datas;

public class DateInfo {

    /**
     * date is the day of the month shown; padding cells start at -1 and then get the neighbouring
     * month's day. dayOfWeek runs from 0 for Monday to 6 for Sunday, dayOnMonth is the cell index
     * 0 to 41, and inventory stays 0 unless a stock entry matched.
     */
    private int date,dayOfWeek ,dayOnMonth,inventory;
    /**
     * dateToString is the date with the data's separator, as "yyyy-MM-dd"; dateString adds the
     * weekday name after a space; NongliDate is empty or a festival or solar-term name. Padding
     * cells leave the two date strings null.
     */
    private String NongliDate,dateString,dateToString;
    /** The day's name from the stock entry (a holiday such as 元旦), else null. */
    private String dateDesc;
    /** The appointment calendar's state of the day (AppointDayListBean): stock status, its colour, text and the day's title. */
    private int invStatus;
    private String invColor, invDesc, title;
    /**
     * Only bookable has an initializer; the other flags also default to false, so a padding cell
     * reads as not today and not a holiday.
     */
    private boolean isThisMonth,isWeekend,isToday,isHoliday,bookable = false;

    public int getDate() {
        return date;
    }

    public String getDateString() {
        return dateString;
    }

    public String getDateDesc() {
        return dateDesc;
    }

    public void setDateDesc(String dateDesc) {
        this.dateDesc = dateDesc;
    }

    public int getInvStatus() {
        return invStatus;
    }

    public String getInvColor() {
        return invColor;
    }

    public String getInvDesc() {
        return invDesc;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the four appointment fields together; buildMonthDays calls it for each matching day, so
     * a later match overwrites an earlier one.
     */
    public void setAppointDay(int invStatus, String invColor, String invDesc, String title) {
        this.invStatus = invStatus;
        this.invColor = invColor;
        this.invDesc = invDesc;
        this.title = title;
    }

    public String getDateToString() {
        return dateToString;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getDayOnMonth() {
        return dayOnMonth;
    }

    public int getInventory() {
        return inventory;
    }

    public String getNongliDate() {
        return NongliDate;
    }

    public boolean isBookable() {
        return bookable;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public boolean isThisMonth() {
        return isThisMonth;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isWeekend() {
        return isWeekend;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setDateToString(String dateToString) {
        this.dateToString = dateToString;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setDayOnMonth(int dayOnMonth) {
        this.dayOnMonth = dayOnMonth;
    }

    public void setHoliday(boolean isHoliday) {
        this.isHoliday = isHoliday;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setNongliDate(String nongliDate) {
        NongliDate = nongliDate;
    }

    public void setThisMonth(boolean isThisMonth) {
        this.isThisMonth = isThisMonth;
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    public void setWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
    }

    @Override
    public String toString() {
        // Lists only the grid and stock fields; dateDesc, dateToString, isToday and the
        // appointment fields are left out.
        return "DateInfo{" +
                "date=" + date +
                ", isThisMonth=" + isThisMonth +
                ", isWeekend=" + isWeekend +
                ", isHoliday=" + isHoliday +
                ", dayOfWeek=" + dayOfWeek +
                ", NongliDate='" + NongliDate + '\'' +
                ", dayOnMonth=" + dayOnMonth +
                ", dateString='" + dateString + '\'' +
                ", inventory=" + inventory +
                ", bookable=" + bookable +
                '}';
    }
}
