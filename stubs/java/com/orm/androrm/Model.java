// Stand-in for androrm (com.orm.androrm): the base of stored models.
package com.orm.androrm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A model is one row of its own SQLite table, whose columns are the row id and the model's
 * CharField and IntegerField members, named as the Java fields.
 */
public abstract class Model {
    static final String ID = "id";

    int id;

    /** suppressAutoincrement true: the caller gives each row its id, as in save(Context, int). */
    protected Model(boolean suppressAutoincrement) {
    }

    public static <T extends Model> QuerySet<T> objects(Context context, Class<T> model) {
        return new QuerySet<T>(context, model);
    }

    /** Stores this model as the row with the given id, replacing any row that has it. */
    public boolean save(Context context, int id) {
        List<Field> fields = fields(getClass());
        StringBuilder columns = new StringBuilder(quote(ID));
        StringBuilder marks = new StringBuilder("?");
        Object[] args = new Object[fields.size() + 1];
        args[0] = id;
        try {
            for (int i = 0; i < fields.size(); i++) {
                columns.append(',').append(quote(fields.get(i).getName()));
                marks.append(",?");
                args[i + 1] = ((DataField<?>) fields.get(i).get(this)).get();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        DatabaseAdapter.open(context).execSQL("INSERT OR REPLACE INTO " + quote(table(getClass()))
                + " (" + columns + ") VALUES (" + marks + ")", args);
        this.id = id;
        return true;
    }

    /** Removes the row this model was saved as or read from. */
    public boolean delete(Context context) {
        return DatabaseAdapter.open(context).delete(quote(table(getClass())), quote(ID) + " = ?",
                new String[]{String.valueOf(id)}) > 0;
    }

    static String table(Class<?> model) {
        return model.getSimpleName();
    }

    static String quote(String name) {
        return '"' + name + '"';
    }

    static List<Field> fields(Class<?> model) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = model; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (DataField.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
