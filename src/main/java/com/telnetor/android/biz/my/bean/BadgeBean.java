/*
 * Holds a badge list parsed from JSON: a description text plus one entry per badge.
 */
package com.telnetor.android.biz.my.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BadgeBean {
    @Expose
    public String badgeDoc;
    @Expose
    public ArrayList<UserBadgeEntitiesEntity> userBadgeEntities;

    /**
     * Static so entries can be created without an enclosing BadgeBean.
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
}
