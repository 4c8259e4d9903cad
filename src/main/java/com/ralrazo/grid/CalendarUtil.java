/*
 * Builds the 42-cell month grid for a calendar view and supplies the date arithmetic it needs.
 * buildMonth lays the month's days onto six Monday-first weeks, marks today and weekends, copies
 * stock data from a date-ordered stock list and adds lunar festival or solar-term labels. It then
 * fills the padding cells with the previous and next months' day numbers. buildMonthDays reuses
 * that grid with no stock list and overlays appointment states by matching date strings. Each
 * buildMonth call also overwrites the static leadingDays.
 */
package com.ralrazo.grid;

import android.text.TextUtils;
import android.text.format.Time;

import com.telnetor.android.ui.event.bean.CalendarBean.StocksEntity;
import com.telnetor.android.ui.pass.bean.AppointDayListBean;
import com.telnetor.android.util.Logger;
import com.ralrazo.datas.DateInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtil {
    /**
     * Index of the first in-month cell from the most recent buildMonth call, shared by all
     * callers; 0 until buildMonth has run.
     */
    public static int leadingDays;

    public static int getCurrentYear() {
        Time _time = new Time();
        _time.setToNow();
        return (_time.year);
    }


    /**
     * month is 1-based; every value not listed, including out-of-range ones, falls to the February
     * branch and gives 28 or 29.
     */
    public static int daysInMonth(final int year, final int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return (31);

            case 4:
            case 6:
            case 9:
            case 11:
                return (30);

            default:
                return (isLeapYear(year)) ? 29 : 28;
        }
    }

    /**
     * Steps forward one month at a time, wrapping 13 to January of the next year; e.g. 3 months
     * from month 11 of 2023 gives month 2 of 2024. get_field "year" returns the year, any other
     * value the month; zero or negative months return the inputs unchanged.
     */
    public static int addMonths(final int months, int curr_year, int curr_month, final String get_field) {
        for (int i = 0; i < months; i++) {
            curr_month++;
            if (curr_month == 13) {
                curr_month = 1;
                curr_year++;
            }
        }

        return (get_field.equals("year")) ? curr_year : curr_month;
    }

    /**
     * Returns a Monday-first index 0..6 for a "yyyy.MM.dd" string. Calendar numbers Sunday 1 to
     * Saturday 7, so Monday 2 minus 2 gives 0, Saturday 7 gives 5, and Sunday is set to 6. If
     * parsing fails the trace is printed and the calendar still holds the current moment, so
     * today's index is returned.
     */
    public static int weekdayIndex(final String _date) {
        int dayOfWeek = 0;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date givenDate = sdf.parse(_date);
            calendar.setTime(givenDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek = 6;
        } else {
            dayOfWeek -= 2;
        }
        return dayOfWeek;
    }

    /**
     * Searches only when millionSeconds lies in the inclusive range, starting at index which, for
     * the entry whose date string equals date. The found index is written into entity.start so
     * buildMonth resumes the next day's search there; this relies on stockArr being in ascending
     * date order. Returns null for a null or empty list, an out-of-range day or no match.
     */
    private static StocksEntity findStockEntity(String date, List<? extends StocksEntity> stockArr, long millionSeconds, long firstMillionSeconds, long lastMillionSeconds, int which) {
        StocksEntity entity = null;
        if ((stockArr != null) && (!stockArr.isEmpty())) {
            if (millionSeconds >= firstMillionSeconds && millionSeconds <= lastMillionSeconds) {
                int length = stockArr.size();
                for (int i = which; i < length; i++) {
                    entity = stockArr.get(i);
                    if (TextUtils.equals(date, entity.date)) {
                        entity.start = i;
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /*
	 * 格式化时间
     */
    public static String formatDate(int year, int month, int dayOfMonth) {
        // Zero-pads month and day to two digits, so month 3, day 5 becomes ".03.05"; this is the
        // "yyyy.MM.dd" pattern that weekdayIndex and buildMonth parse.
        String str = "" + year;
        str += month < 10 ? ("." + "0" + month) : "." + month;
        str += dayOfMonth < 10 ? ("." + "0" + dayOfMonth) : "." + dayOfMonth;
        return str;
    }

    /*
	 * 创建calendar实体
     */

    public static List<DateInfo> buildMonth(final String _firstDayOfMonth, int current_month,
                                            List<? extends StocksEntity> stockArr, String minDate, String maxDate) throws Exception {
        // The year comes from the first-day string but the month from current_month, so both must
        // name the same month; the string must be "yyyy.MM.dd" for weekdayIndex to parse it.
        int _year = Integer.parseInt(_firstDayOfMonth.substring(0, 4));
        // Six weeks of seven days cover any month: a 31-day month starting on Sunday (index 6)
        // reaches cell 36. -1 marks cells outside the month.
        final int[] day_of_month = new int[42];

        for (int i = 0; i < day_of_month.length; i++) day_of_month[i] = -1;

        int _weekdayIndex = weekdayIndex(_firstDayOfMonth);
        int _days = daysInMonth(_year, current_month);
        int date = 1;
        // Day 1 lands in its weekday's column; e.g. a 30-day month starting on Wednesday (index 2)
        // fills cells 2 to 31.
        for (int i = _weekdayIndex; i < _days + _weekdayIndex; i++) {
            day_of_month[i] = date++;
        }

        // Today in the same "yyyy.MM.dd" form as dateString, so a plain string compare marks the
        // today cell.
        String currDay = CalendarUtil.formatDate(CalendarUtil.getCurrentYear(), CalendarUtil.getCurrentMonth(), CalendarUtil.getCurrentDayOfMonth());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // minDate and maxDate may use '-' or '.', and a parse failure is thrown to the caller;
        // their midnight times bound which days can get stock data.
        long firstMillionSeconds = sdf.parse(minDate.replace('-', '.')).getTime();
        long lastMillionSeconds = sdf.parse(maxDate.replace('-', '.')).getTime();
        // The cells write their days as the calendar's data does: "yyyy.MM.dd" or "yyyy-MM-dd".
        String separator = minDate.substring(4, 5);

        // Index into stockArr of the last match, so each day's search resumes there instead of at
        // 0.
        int preEntityIndex = 0;
        List<DateInfo> list = new ArrayList<DateInfo>();
        for (int i = 0; i < day_of_month.length; i++) {
            DateInfo dateInfo = new DateInfo();
            dateInfo.setDate(day_of_month[i]);
            // Padding cells get only their cell index and false flags here; their date stays -1
            // until the two loops after the grid is built.
            if(day_of_month[i] == - 1){
                dateInfo.setNongliDate("");
                dateInfo.setDayOnMonth(i);
                dateInfo.setThisMonth(false);
                dateInfo.setWeekend(false);
                list.add(dateInfo);
                continue;
            }
            String dateString = formatDate(_year, current_month, day_of_month[i]);
            // dataDate uses the data's separator so it equals the stock and appointment date
            // strings; dateString keeps '.' for parsing and the today check.
            String dataDate = dateString.replace(".", separator);
            dateInfo.setDateToString(dataDate);
            dateInfo.setDateString(dataDate + " " + weekdayName(weekdayIndex(dateString)));
            //判断是否是今天
            if (TextUtils.equals(currDay, dateString)) {
                dateInfo.setToday(true);
            } else {
                dateInfo.setToday(false);
            }
            //获取库存数据
            long millionSeconds = sdf.parse(dateString).getTime();
            StocksEntity entity = findStockEntity(dataDate, stockArr, millionSeconds, firstMillionSeconds, lastMillionSeconds, preEntityIndex);
            if (entity != null) {
                // Keep this match's index so the next day searches from here.
                preEntityIndex = entity.start;
                dateInfo.setBookable(entity.bookable);
                dateInfo.setInventory(entity.inventory);
                dateInfo.setDateDesc(entity.dateDesc);

            }

            LunarCalendar l = new LunarCalendar(millionSeconds);
            dateInfo.setDayOnMonth(i);
            if (l.isFestival()) {
                dateInfo.setNongliDate(l.festivalName());
                dateInfo.setHoliday(true);
            } else if (l.isSolarTerm() && (!l.monthName().substring(0, 1).equals("闰"))) {
                dateInfo.setNongliDate(l.solarTermName());
                dateInfo.setHoliday(true);
            } else {
                if (l.dayName().equals("初一")) {
                    dateInfo.setNongliDate("");
                } else {
                    dateInfo.setNongliDate("");
                }
                dateInfo.setHoliday(false);
            }
            dateInfo.setThisMonth(true);
            int _day = weekdayIndex(CalendarUtil.formatDate(_year, current_month, day_of_month[i]));
            // Indices 5 and 6 are Saturday and Sunday in weekdayIndex's Monday-first numbering.
            if (_day == 5 || _day == 6) {
                dateInfo.setWeekend(true);
            } else {
                dateInfo.setWeekend(false);
            }
            dateInfo.setDayOfWeek(_day);
            list.add(dateInfo);
        }

        // The first and last in-month cell indices bound the padding; the first is kept as
        // leadingDays.
        int monthFirstDay = GridBounds.firstThisMonthIndex(list);
        int monthLastDay = GridBounds.lastThisMonthIndex(list);
        setLeadingDays(monthFirstDay);
        Logger.info("=====front===" + monthFirstDay);
        Logger.info("=====back===" + monthLastDay);

        // 一月的上个月是上一年的十二月
        int lastMonthDays = current_month == 1 ? daysInMonth(_year - 1, 12) : daysInMonth(_year, current_month - 1);
        Logger.info("=====lastMonthDays===" + lastMonthDays);
        // Walks back from the cell before day 1, giving each padding cell the previous month's
        // days in descending order; e.g. with day 1 in cell 2 and a 31-day previous month, cell 1
        // gets 31 and cell 0 gets 30.
        for (int i = monthFirstDay - 1; i >= 0; i--) {
            int dayOfLastWeek = weekdayIndex(CalendarUtil.formatDate(_year, current_month - 1, lastMonthDays));
            list.get(i).setDate(lastMonthDays);
            list.get(i).setDayOfWeek(dayOfLastWeek);
            lastMonthDays--;
        }

        int nextMonthDay = 1;
        // Cells after the last day are numbered 1, 2, 3 and on as the next month's days.
        for (int i = monthLastDay + 1; i < list.size(); i++) {
            int dayOfNextWeek = weekdayIndex(CalendarUtil.formatDate(_year, current_month + 1, nextMonthDay));

            list.get(i).setDate(nextMonthDay);
            list.get(i).setDayOfWeek(dayOfNextWeek);

            nextMonthDay++;
        }

        return (list);
    }


    /**
     * The appointment calendar's month: each listed day with its stock state; minDay and maxDay
     * bound the listed days.
     */
    public static List<DateInfo> buildMonthDays(String minDay, int month, int year,
                                                List<AppointDayListBean> days, String maxDay) throws Exception {
        // A null stock list makes findStockEntity return null for every day, so no stock fields
        // are set; minDay also fixes the separator that getDateToString uses for matching.
        List<DateInfo> list = buildMonth(formatMonthStart(year, month), month, null, minDay, maxDay);
        for (DateInfo info : list) {
            if (!info.isThisMonth()) {
                continue;
            }
            // Every listed day is checked against each in-month cell; if two entries share a date,
            // the last one's values remain.
            for (AppointDayListBean day : days) {
                if (TextUtils.equals(day.day, info.getDateToString())) {
                    info.setAppointDay(day.invStatus, day.invColor, day.invDesc, day.title);
                }
            }
        }
        return list;
    }

    public static boolean isLeapYear(final int _year) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 1900 is not a leap
        // year, 2000 is.
        return ((((_year % 4 == 0) && (_year % 100 != 0)) || (_year % 400 == 0)));
    }

    public static int getCurrentMonth() {
        Time _time = new Time();
        _time.setToNow();
        // Time.month counts from 0, so 1 is added to match the 1-based months used here.
        return (_time.month + 1);
    }

    public static int getCurrentDayOfMonth() {
        Time _time = new Time();
        _time.setToNow();
        return (_time.monthDay);
    }

    public static String formatMonthStart(int year, int month) {
        String str = "" + year;
        str += month < 10 ? ("." + "0" + month) : "." + month;
        str += ".01";
        return str;
    }

    /**
     * Months that the calendar spans from first to last, both counted: dates in "yyyy.MM.dd" or
     * "yyyy-MM-dd".
     */
    public static int monthsBetween(String first, String last) {
        // Counts calendar months and ignores days; e.g. first in November and last in February of
        // the next year gives 1 × 12 + 2 − 11 + 1 = 4. The year must sit at characters 0..3 and
        // the month at 5..6.
        int years = Integer.parseInt(last.substring(0, 4)) - Integer.parseInt(first.substring(0, 4));
        return years * 12 + Integer.parseInt(last.substring(5, 7)) - Integer.parseInt(first.substring(5, 7)) + 1;
    }

    public static int getLeadingDays() {
        return leadingDays;
    }

    public static void setLeadingDays(int _leadingDays) {
        leadingDays = _leadingDays;
    }

    /**
     * Maps weekdayIndex's 0 (Monday) to 6 (Sunday) onto Chinese weekday names; any other value
     * keeps 周一.
     */
    private static String weekdayName(int weekDay) {
        String name = "周一";
        switch (weekDay) {
            case 0:
                name = "周一";
                break;
            case 1:
                name = "周二";
                break;
            case 2:
                name = "周三";
                break;
            case 3:
                name = "周四";
                break;
            case 4:
                name = "周五";
                break;
            case 5:
                name = "周六";
                break;
            case 6:
                name = "周日";
                break;
        }
        return name;
    }

}
