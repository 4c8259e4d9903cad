/*
 * Maps each searched goods keyword to a goods_history row. The field, value and type strings are
 * stored with it, and time is a plain long whose unit this class does not fix.
 */
package com.telnetor.android.biz.goods.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A searched goods keyword, one row a keyword: saving it again only renews its time.
 */
@DatabaseTable(tableName = "goods_history")
public class GoodsHistoryTable extends GoodsBaseBean {
    /**
     * The keyword is the id column, so one keyword is at most one row.
     */
    @DatabaseField(id = true)
    public String name;
    @DatabaseField
    private String field;
    @DatabaseField
    private String value;
    @DatabaseField
    private String type;
    @DatabaseField
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }
}
