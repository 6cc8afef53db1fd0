package com.teldano.garfieldpie.common.widget.bar.searchbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.orm.androrm.CharField;
import com.orm.androrm.Filter;
import com.orm.androrm.Model;
import com.orm.androrm.QuerySet;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import java.util.Date;
import java.util.List;

/**
 * The search bar's history: the stored queries and the list adapter that shows them.
 */
public class LogQuickSearchData {

    /**
     * One remembered query, a row of its own table.
     */
    public static class LogQuickSearch extends Model {
        protected CharField name = new CharField();

        /** When the query was made, in milliseconds since 1970. */
        protected CharField date = new CharField();

        public LogQuickSearch() {
            super(true);
        }

        public String getName() {
            return name.get();
        }

        public void setName(String name) {
            this.name.set(name);
        }

        public void setDate(Date date) {
            this.date.set(String.valueOf(date.getTime()));
        }

        private static Context context() {
            return GarfieldPieApplication.getInstance();
        }

        private static QuerySet<LogQuickSearch> objects() {
            return Model.objects(context(), LogQuickSearch.class);
        }

        public static List<LogQuickSearch> all() {
            return objects().all().toList();
        }

        /**
         * The stored queries that contain name.
         */
        public static List<LogQuickSearch> FilterByName(String name) {
            Filter filter = new Filter();
            filter.contains("name", name);
            return objects().filter(filter).toList();
        }

        /**
         * Stores the query as a new row, numbered after the rows already there.
         */
        public boolean save() {
            return save(context(), objects().all().count() + 1);
        }
    }

    /**
     * Shows each stored query as one line of text.
     */
    public static class LogQuickSearchAdapter extends ArrayAdapter<LogQuickSearch> {

        public LogQuickSearchAdapter(Context context, int resource, List<LogQuickSearch> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(getItem(position).getName());
            return convertView;
        }
    }
}
