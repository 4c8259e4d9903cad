package com.ralrazo.grid;

import com.ralrazo.datas.DateInfo;

import java.util.List;

/**
 * Where the days of the month itself lie in a 42-cell grid from CalendarUtil.buildMonth.
 */
public class GridBounds {

    public static int firstThisMonthIndex(List<DateInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isThisMonth()) {
                return i;
            }
        }
        return 0;
    }

    public static int lastThisMonthIndex(List<DateInfo> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isThisMonth()) {
                return i;
            }
        }
        return list.size() - 1;
    }

    /**
     * The cell of day (1-31) of the month itself; the month's first cell when it has no such day.
     */
    public static int findDayPosition(List<DateInfo> list, int day) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isThisMonth() && list.get(i).getDate() == day) {
                return i;
            }
        }
        return firstThisMonthIndex(list);
    }
}
