/*
 * Maps the ORMLite table "city_history" to this class, one row per cid. Getters exist only for cid
 * and name, so the other columns are only written from here.
 */
package com.telnetor.android.ui.city.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A chosen city at home, one row a city: choosing it again only renews its time.
 */
@DatabaseTable(tableName = "city_history")
public class CityTable {
    /**
     * id = true makes cid the primary key: an update or createOrUpdate with an existing cid
     * replaces that row instead of adding a second one.
     */
    @DatabaseField(id = true)
    private String cid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String field;
    @DatabaseField
    private String value;
    @DatabaseField
    private String type;
    /**
     * Like every other field, it is filled by ORMLite through reflection on rows it reads back.
     */
    @DatabaseField
    private long time;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
