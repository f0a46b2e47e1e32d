/*
 * Wraps a cursor so 0/1 integer columns read as booleans, with a caller-given default.
 */
package com.eldedor.android.mediation.impl.zg.monitor;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor that reads 0/1 integer columns as booleans.
 */
public class RecordCursor extends CursorWrapper {
    public RecordCursor(Cursor cursor) {
        super(cursor);
    }

    public boolean getBoolean(int columnIndex, boolean defaultValue) {
        // An index of -1, as getColumnIndex gives for an unknown column, or SQL NULL yields the
        // default; 2 reads as true.
        if (columnIndex < 0 || isNull(columnIndex)) {
            return defaultValue;
        }
        return getInt(columnIndex) != 0;
    }
}
