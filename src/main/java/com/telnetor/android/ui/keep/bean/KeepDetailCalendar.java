/*
 * Calendar block shared by the detail and index beans: button label, calendar link, reward rule,
 * the calendar days and a visibility flag.
 */
package com.telnetor.android.ui.keep.bean;

import com.telnetor.android.ui.solicit.bean.RuleEntity;
import com.google.gson.annotations.Expose;

public class KeepDetailCalendar {

    @Expose public String btnName;
    @Expose public String keepCalendarUrl;
    @Expose public RuleEntity rewardRule;
    @Expose public KeepCalendarBean keepCalendar;
    @Expose public boolean showCalendar;
}
