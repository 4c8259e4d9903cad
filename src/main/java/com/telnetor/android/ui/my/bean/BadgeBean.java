/*
 * Gson-mapped list of badge entries, each with icon, name, rule text, a progress string and a
 * finished flag.
 */
package com.telnetor.android.ui.my.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BadgeBean {
    /**
     * Static nested, so Gson can build each entry without an enclosing BadgeBean instance.
     */
    public static class UserBadgeEntitiesEntity {
        @Expose
        public String badgeIcon;
        @Expose
        public String badgeName;
        @Expose
        public String rule;
        @Expose
        public String progress;
        @Expose
        public boolean hasFinish;
    }

    @Expose
    public ArrayList<UserBadgeEntitiesEntity> userBadgeEntities;
}
