/*
 * Builds a CommonAdapter over a one-line text row and asks it for two rows, passing the first row
 * view back in for the second. The test checks that convert bound each item and saw matching view
 * and data positions. It then changes the data through the adapter and checks the result in the
 * list the test passed in.
 */
package com.teldano.garfieldpie.common.util.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    @Test
    public void rowsAreBoundThroughConvertAndRecycled() {
        // Each convert call records "position/dataPosition". After two rows, the list is "0/0" and
        // "1/1".
        final List<String> positions = new ArrayList<>();
        List<String> names = new ArrayList<>(Arrays.asList("a", "b"));
        CommonAdapter<String> adapter = new CommonAdapter<String>(RuntimeEnvironment.getApplication(), names,
                android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item + "!");
                positions.add(helper.getPosition() + "/" + helper.getDataPosition());
            }
        };
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        assertEquals("a!", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // Passing the first view as convertView returns that same View, and its text is rebound to
        // the second item.
        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertEquals("b!", ((TextView) reused.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(Arrays.asList("0/0", "1/1"), positions);

        // The caller's list is the adapter's data: appending, removing and clearing go through it.
        adapter.refreshAdapter(Arrays.asList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), names);
        // remove(0) drops "a", so "b" becomes item 0.
        adapter.remove(0);
        assertEquals("b", adapter.getItem(0));
        adapter.clear();
        assertEquals(0, names.size());
        // setNewData replaces the list, and getCount follows the new list of one item.
        adapter.setNewData(new ArrayList<>(Arrays.asList("x")));
        assertEquals(1, adapter.getCount());
    }
}
