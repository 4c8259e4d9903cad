/*
 * Maps one row of the ORMLite table events_click_table: an event name, its data string and a
 * timestamp, plus an id the database assigns. ORMLite and callers use the getters and setters, and
 * toString leaves out the id.
 */
package com.telnetor.android.app.bean;

import com.telnetor.android.ui.discover.search.bean.BaseBean;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "events_click_table")
public class EventClickBean extends BaseBean {
    /**
     * generatedId makes the database assign this key on insert rather than taking it from the
     * caller.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "c_name", dataType = DataType.STRING)
    private String event;
    @DatabaseField(columnName = "c_data", dataType = DataType.STRING)
    private String data;
    /**
     * Stored as a LONG column named c_time; the unit is whatever the caller passes to
     * setTimestamp.
     */
    @DatabaseField(columnName = "c_time", dataType = DataType.LONG)
    private long timestamp;


    public String getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "EventClickBean{" +
                "event='" + event + '\'' +
                ", data='" + data + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
