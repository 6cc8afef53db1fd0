// Stand-in for androrm (com.orm.androrm): the value of one model column.
package com.orm.androrm;

import android.database.Cursor;

abstract class DataField<T> {
    private T value;

    DataField(T initial) {
        value = initial;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    abstract void read(Cursor cursor, int column);
}
