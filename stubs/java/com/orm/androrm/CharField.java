// Stand-in for androrm (com.orm.androrm): a text column.
package com.orm.androrm;

import android.database.Cursor;

public class CharField extends DataField<String> {
    public CharField() {
        super(null);
    }

    @Override
    void read(Cursor cursor, int column) {
        set(cursor.getString(column));
    }
}
