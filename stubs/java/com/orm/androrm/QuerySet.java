// Stand-in for androrm (com.orm.androrm): a query over one model's table.
package com.orm.androrm;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class QuerySet<T extends Model> {
    private final Context context;
    private final Class<T> model;
    private final List<String> clauses = new ArrayList<String>();
    private final List<String> args = new ArrayList<String>();
    private final List<String> order = new ArrayList<String>();

    QuerySet(Context context, Class<T> model) {
        this.context = context;
        this.model = model;
    }

    public QuerySet<T> all() {
        return this;
    }

    public QuerySet<T> filter(Filter filter) {
        clauses.addAll(filter.clauses);
        args.addAll(filter.args);
        return this;
    }

    public QuerySet<T> orderBy(String... columns) {
        for (String column : columns) {
            order.add(Model.quote(column));
        }
        return this;
    }

    public int count() {
        Cursor cursor = query("COUNT(*)");
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** The matching rows; the list is an ArrayList. */
    public List<T> toList() {
        ArrayList<T> rows = new ArrayList<T>();
        List<Field> fields = Model.fields(model);
        Cursor cursor = query("*");
        try {
            while (cursor.moveToNext()) {
                T row = model.newInstance();
                row.id = cursor.getInt(cursor.getColumnIndexOrThrow(Model.ID));
                for (Field field : fields) {
                    ((DataField<?>) field.get(row)).read(cursor, cursor.getColumnIndexOrThrow(field.getName()));
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private Cursor query(String columns) {
        String sql = "SELECT " + columns + " FROM " + Model.quote(Model.table(model))
                + (clauses.isEmpty() ? "" : " WHERE " + TextUtils.join(" AND ", clauses))
                + (order.isEmpty() ? "" : " ORDER BY " + TextUtils.join(", ", order));
        return DatabaseAdapter.open(context).rawQuery(sql, args.toArray(new String[0]));
    }
}
