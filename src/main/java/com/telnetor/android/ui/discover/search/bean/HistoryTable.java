/*
 * Maps the ORMLite table "search_history" to this class, one row per distinct name. All columns
 * but time have getters, so time can be set here but not read back through this class.
 */
package com.telnetor.android.ui.discover.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A searched word, one row a word: saving it again only renews its time.
 */
@DatabaseTable(tableName = "search_history")
public class HistoryTable extends BaseBean {
    /**
     * The word itself is the primary key: createOrUpdate with a word already stored replaces that
     * row, so repeated searches never produce duplicate rows.
     */
    @DatabaseField(id = true)
    private String name;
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

    public String getField() {
        return field;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
