/*
 * Stand-in for the litesuits ORM (android-lite-orm): its QueryBuilder, under the obfuscated name
 * the app's code calls (d). a(column, value) adds "column = ?" (AND-joined), a(column) orders by
 * the column ascending. Values are always bound as parameters.
 */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class d<T> {
    private final Class<T> mClass;
    private final List<String> mWhereColumns = new ArrayList<>();
    private final List<Object> mWhereValues = new ArrayList<>();
    private final List<String> mOrderColumns = new ArrayList<>();

    public d(Class<T> clazz) {
        mClass = clazz;
    }

    /** whereEquals */
    public d<T> a(String column, Object value) {
        mWhereColumns.add(column);
        mWhereValues.add(value);
        return this;
    }

    /** appendOrderAscBy */
    public d<T> a(String column) {
        mOrderColumns.add(column);
        return this;
    }

    public Class<T> getQueryClass() {
        return mClass;
    }

    public List<String> getWhereColumns() {
        return mWhereColumns;
    }

    public List<Object> getWhereValues() {
        return mWhereValues;
    }

    public List<String> getOrderColumns() {
        return mOrderColumns;
    }
}
