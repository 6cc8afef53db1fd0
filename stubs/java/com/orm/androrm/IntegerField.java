// Stand-in for androrm (com.orm.androrm): an integer column, 0 until set.
package com.orm.androrm;

import android.database.Cursor;

public class IntegerField extends DataField<Integer> {
    public IntegerField() {
        super(0);
    }

    @Override
    void read(Cursor cursor, int column) {
        set(cursor.getInt(column));
    }
}
