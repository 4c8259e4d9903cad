/*
 * Holds the calendar list response as plain public fields filled by Gson. The top level carries
 * the card, location, date range, per-day stock list, filter option lists and binding flags, and
 * nested static classes model each list element. Only fields marked @Expose take part when Gson is
 * built to honour that annotation, so position and start stay local to the app. The nested count
 * classes share their names with those in TotalFilterBean but are separate types without Parcel
 * support.
 */
package com.telnetor.android.biz.calendar.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 类描述：日历列表数据
 */
public class CalendarBean {

    @Expose
    public String cardNo;
    @Expose
    public UserCardEntity userCard;
    /**
     * lat and lng are typed Object, so Gson stores whatever JSON type arrives: a number becomes a
     * Double and a string stays a String, and callers must check the type before using it.
     */
    @Expose
    public Object lat;//纬度
    @Expose
    public Object lng;//经度
    @Expose
    public String targetDay;//目标日期
    @Expose
    public String lastDay;//当前用户可以查询的最后一天
    @Expose
    public List<StocksEntity> stocks;
    @Expose
    public List<String> regions;
    @Expose
    public List<String> tags;

    @Expose
    public List<FiltersEntity> ages;

    @Expose
    public List<CitysEntity> citys;// 头部每日游城市数据

    @Expose
    public List<TagsCountEntity> tagsCount;

    @Expose
    public List<AgesCountEntity> agesCount;

    @Expose
    public List<RegionsCountEntity> regionsCount;
    /**
     * 检验绑定卡的时候需要用户绑定，
     */
    @Expose
    public boolean bindVerify;
    /**
     * 是否已经绑定
     */
    @Expose
    public boolean isBind;
    /**
     * 绑定url
     */
    @Expose
    public String bindUrl;
    @Expose
    public boolean deviceVerify;


    /**
     * The string covers cardNo through citys only; the three count lists, bindVerify, isBind,
     * bindUrl and deviceVerify are not printed, so logs of this object do not show them.
     */
    @Override
    public String toString() {
        return "CalendarBean{" +
                "cardNo='" + cardNo + '\'' +
                ", userCard=" + userCard +
                ", lat=" + lat +
                ", lng=" + lng +
                ", targetDay='" + targetDay + '\'' +
                ", lastDay='" + lastDay + '\'' +
                ", stocks=" + stocks +
                ", regions=" + regions +
                ", tags=" + tags +
                ", ages=" + ages +
                ", citys=" + citys +
                '}';
    }

    public static class CitysEntity {
        @Expose
        public String key;
        @Expose
        public String value;

        public int position;

        @Override
        public String toString() {
            return "CitysEntity{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * Same shape as TotalFilterBean.FiltersEntity, with count held as a String, but this copy has
     * no Parcel support.
     */
    public static class FiltersEntity {
        @Expose
        public String key;
        @Expose
        public String value;
        @Expose
        public String count;
        public int position;
    }

    public static class UserCardEntity {
        @Expose
        public String userId;
        @Expose
        public String cardNo;

        @Expose
        public String title;

        @Expose
        public String cover;
        /**
         * beginDate and endDate are longs taken straight from the response; no conversion to dates
         * is done here.
         */
        @Expose
        public long beginDate;
        @Expose
        public long endDate;
        @Expose
        public int status;
        @Expose
        public boolean usable;
        @Expose
        public boolean freezed;

        @Override
        public String toString() {
            return "UserCardEntity{" +
                    "userId='" + userId + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", title='" + title + '\'' +
                    ", cover='" + cover + '\'' +
                    ", beginDate=" + beginDate +
                    ", endDate=" + endDate +
                    ", status=" + status +
                    ", usable=" + usable +
                    ", freezed=" + freezed +
                    '}';
        }
    }


    public static class StocksEntity {
        @Expose
        public String date;
        @Expose
        public int inventory;
        @Expose
        public boolean bookable;//是否可以预约

        public int start = 0;//用于记录数据逻辑处理

        @Override
        public String toString() {
            return "StocksEntity{" +
                    "date='" + date + '\'' +
                    ", inventory=" + inventory +
                    ", bookable=" + bookable +
                    '}';
        }
    }

    public static class RegionsCountEntity {
        @Expose
        public String name;
        @Expose
        public int count;

        @Override
        public String toString() {
            // The printed label is RegionsCount rather than the class name, so logs show that
            // prefix.
            return "RegionsCount{" +
                    "name='" + name + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

    public static class TagsCountEntity {
        @Expose
        public String name;
        @Expose
        public int count;

        @Override
        public String toString() {
            return "TagsCountEntity{" +
                    "name='" + name + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

    public static class AgesCountEntity {
        @Expose
        public String name;
        @Expose
        public int count;
        @Expose
        public int value;

        @Override
        public String toString() {
            return "AgesCountEntity{" +
                    "name='" + name + '\'' +
                    ", count=" + count +
                    ", value=" + value +
                    '}';
        }
    }


}
