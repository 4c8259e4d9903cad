/*
 * Computes once, from an epoch-millisecond instant, the lunar month, day and leap flag through
 * ICU's ChineseCalendar, whether the next day opens a new lunar year, and the Gregorian month and
 * day with any solar term on it. The getters only read these fields: festivalName tries lunar New
 * Year's Eve, then lunar festivals, then Gregorian ones, and monthName and dayName spell the lunar
 * date in Chinese numerals.
 */
package com.ralrazo.grid;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * The Chinese lunar date of a day (through ICU's ChineseCalendar), with its festival and its
 * solar term.
 */
public class LunarCalendar {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /**
     * Two terms per Gregorian month, in order: month m holds indexes 2(m-1) and 2(m-1)+1, which
     * also index TERM_C.
     */
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /** C of the term-day formula floor(Y * 0.2422 + C) - leap days, for the years 2000 to 2099. */
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
            7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
    /** Years where the formula is a day off: {year, term, correction}. */
    private static final int[][] TERM_FIXES = {{2019, 0, -1}, {2082, 1, 1}, {2026, 3, -1}, {2084, 5, 1}, {2008, 9, 1},
            {2016, 12, 1}, {2002, 14, 1}, {2089, 19, 1}, {2089, 20, 1}, {2021, 23, -1}};

    /**
     * 1 to 12, taken from ICU's 0-based MONTH.
     */
    private final int lunarMonth;
    private final int lunarDay;
    private final boolean leapMonth;
    private final boolean lastDayOfYear;
    private final int solarMonth;
    private final int solarDay;
    private final String solarTerm;

    public LunarCalendar(long millis) {
        ChineseCalendar lunar = new ChineseCalendar(new Date(millis));
        lunarMonth = lunar.get(Calendar.MONTH) + 1;
        lunarDay = lunar.get(Calendar.DAY_OF_MONTH);
        leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // Moves lunar on by one day, so the fields above must be read before this call.
        lunar.add(Calendar.DAY_OF_MONTH, 1);
        // True when the next day is the first day of the first month and that month is not a leap
        // month.
        lastDayOfYear = lunar.get(Calendar.MONTH) == 0 && lunar.get(Calendar.DAY_OF_MONTH) == 1
                && lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0;

        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(millis);
        solarMonth = solar.get(Calendar.MONTH) + 1;
        solarDay = solar.get(Calendar.DAY_OF_MONTH);
        solarTerm = findSolarTerm(solar.get(Calendar.YEAR), solarMonth, solarDay);
    }

    private static String findSolarTerm(int year, int month, int day) {
        // TERM_C holds only 2000 to 2099, so other years have no term.
        if (year < 2000 || year > 2099) {
            return null;
        }
        int y = year % 100;
        for (int term = (month - 1) * 2; term <= (month - 1) * 2 + 1; term++) {
            // Terms of January and February count the leap days of the years before.
            int leapDays = term < 4 ? Math.floorDiv(y - 1, 4) : y / 4;
            // For 4 February 2024: y = 24, term 2, leapDays = floorDiv(23, 4) = 5, and (int)
            // (5.8128 + 3.87) - 5 = 9 - 5 = 4, so 立春 matches.
            int termDay = (int) (y * 0.2422 + TERM_C[term]) - leapDays;
            // A fix changes only its own year and term.
            for (int[] fix : TERM_FIXES) {
                if (fix[0] == year && fix[1] == term) {
                    termDay += fix[2];
                }
            }
            if (termDay == day) {
                return TERMS[term];
            }
        }
        return null;
    }

    public boolean isFestival() {
        return festivalName() != null;
    }

    /**
     * The lunar festival of the day, else the solar one, else null.
     */
    public String festivalName() {
        if (lastDayOfYear) {
            return "除夕";
        }
        // A leap month repeats a month's numbers, so its days are not taken as that month's
        // festivals.
        if (!leapMonth) {
            // Month times 100 plus day, so the 15th of the 8th month gives 815.
            switch (lunarMonth * 100 + lunarDay) {
                case 101: return "春节";
                case 115: return "元宵节";
                case 505: return "端午节";
                case 707: return "七夕";
                case 815: return "中秋节";
                case 909: return "重阳节";
                case 1208: return "腊八节";
                default: break;
            }
        }
        switch (solarMonth * 100 + solarDay) {
            case 101: return "元旦";
            case 214: return "情人节";
            case 308: return "妇女节";
            case 312: return "植树节";
            case 501: return "劳动节";
            case 504: return "青年节";
            case 601: return "儿童节";
            case 701: return "建党节";
            case 801: return "建军节";
            case 910: return "教师节";
            case 1001: return "国庆节";
            case 1225: return "圣诞节";
            default: return null;
        }
    }

    public boolean isSolarTerm() {
        return solarTerm != null;
    }

    public String solarTermName() {
        return solarTerm;
    }

    /** For example "闰四月" or "腊月". */
    public String monthName() {
        return (leapMonth ? "闰" : "") + MONTHS[lunarMonth - 1] + "月";
    }

    /** For example "初一", "十五", "廿三" or "三十". */
    public String dayName() {
        if (lunarDay == 20 || lunarDay == 30) {
            return (lunarDay == 20 ? "二" : "三") + "十";
        }
        String[] tens = {"初", "十", "廿"};
        // Day 10 gives index 0 and DIGITS[9], "初十"; day 23 gives index 2 and DIGITS[2], "廿三"; 20
        // and 30 are handled above because this line would give "十十" and "廿十".
        return tens[(lunarDay - 1) / 10] + DIGITS[(lunarDay - 1) % 10];
    }
}
