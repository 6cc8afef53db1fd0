// Stand-in for androrm (com.orm.androrm): the app's SQLite database and its model tables.
package com.orm.androrm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.List;

public class DatabaseAdapter {
    private static String databaseName = "androrm.db";
    private static SQLiteDatabase database;
    private static Context owner;

    private final Context context;

    public static synchronized void setDatabaseName(String name) {
        databaseName = name;
        database = null;
    }

    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /** Creates the table of each model that has none yet. */
    public void setModels(List<Class<? extends Model>> models) {
        SQLiteDatabase db = open(context);
        for (Class<? extends Model> model : models) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.quote(Model.table(model))).append(" (")
                    .append(Model.quote(Model.ID)).append(" INTEGER PRIMARY KEY");
            for (Field field : Model.fields(model)) {
                sql.append(", ").append(Model.quote(field.getName()))
                        .append(field.getType() == IntegerField.class ? " INTEGER" : " TEXT");
            }
            db.execSQL(sql.append(')').toString());
        }
    }

    // One open database per application (a test run brings a new application for each test).
    static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        if (database == null || owner != app) {
            database = app.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            owner = app;
        }
        return database;
    }
}
