/*
 * Registers a Brand model with DatabaseAdapter so its table is created in a test database, then
 * saves three rows. It reads the rows back through count, a contains filter with ordering, and an
 * equality filter. The test checks that field values, including quote characters, come back as
 * they were stored.
 */
package com.orm.androrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndrormTest {

    /** Shaped like the app's ShowTagBrandInfo: caller-given ids, a column named desc. */
    public static class Brand extends Model {
        protected CharField title = new CharField();
        protected CharField desc = new CharField();
        protected IntegerField hot = new IntegerField();

        public Brand() {
            super(true);
        }

        boolean save(Context context) {
            // Each save passes the current row count plus one as the id. On the empty table, the
            // three saves get ids 1, 2 and 3 in order.
            return save(context, objects(context, Brand.class).all().count() + 1);
        }
    }

    @Test
    public void savedRowsAreReadBackFilteredAndSorted() {
        Context context = RuntimeEnvironment.getApplication();
        // The database name is set before the adapter is created, so the test's table lives in its
        // own file.
        DatabaseAdapter.setDatabaseName("garfieldpie_test.db");
        List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>();
        models.add(Brand.class);
        new DatabaseAdapter(context).setModels(models);
        assertEquals(0, Model.objects(context, Brand.class).all().count());

        // The first title has both an apostrophe and double quotes, to check that quoting survives
        // the write and the read.
        String[] titles = {"Zebra's \"best\"", "apple", "Pear"};
        for (int i = 0; i < titles.length; i++) {
            Brand brand = new Brand();
            brand.title.set(titles[i]);
            brand.desc.set("d" + i);
            brand.hot.set(i * 10);
            assertTrue(brand.save(context));
        }
        assertEquals(3, Model.objects(context, Brand.class).all().count());

        Filter withR = new Filter();
        // Only "Zebra's..." and "Pear" contain "r". Ordering by title then puts "Pear" first,
        // because 'P' sorts before 'Z'.
        withR.contains("title", "r");
        List<Brand> rows = Model.objects(context, Brand.class).filter(withR).orderBy("title").toList();
        assertTrue(rows instanceof ArrayList);
        assertEquals(2, rows.size());
        assertEquals("Pear", rows.get(0).title.get());
        assertEquals("d2", rows.get(0).desc.get());
        assertEquals("Zebra's \"best\"", rows.get(1).title.get());
        // "Zebra's..." was saved first (i = 0), so its hot value is 0 * 10 = 0.
        assertEquals(0, (int) rows.get(1).hot.get());

        Filter hot = new Filter();
        // hot = 10 matches only the row saved second (i = 1), which is "apple".
        hot.is("hot", 10);
        List<Brand> hotRows = Model.objects(context, Brand.class).filter(hot).toList();
        assertEquals(1, hotRows.size());
        assertEquals("apple", hotRows.get(0).title.get());
    }
}
