package com.teldano.garfieldpie.common.widget.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageItem;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageSet;
import com.teldano.garfieldpie.common.widget.imagepicker.data.LocalDataSource;
import com.teldano.garfieldpie.common.widget.imagepicker.data.OnImagesLoadedListener;
import com.teldano.garfieldpie.host.HostMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidImagePickerTest {

    @Test
    public void chosenImagesComeBackInOrderUpToTheLimit() {
        AndroidImagePicker picker = AndroidImagePicker.getInstance();
        // getInstance hands back shared state, so selections left by an earlier test would count
        // against the limit.
        picker.clearSelectedImages();
        picker.setSelectLimit(2);
        final List<String> events = new ArrayList<String>();
        AndroidImagePicker.OnImageSelectedListener listener = new AndroidImagePicker.OnImageSelectedListener() {
            @Override
            public void onImageSelected(int position, ImageItem item, int count, int limit, boolean isAdd) {
                // Each event becomes, for example, "+/a.jpg 3 1/2": the sign for add or remove,
                // the path, the position passed in, then the count after the change over the
                // limit.
                events.add((isAdd ? "+" : "-") + item.path + " " + position + " " + count + "/" + limit);
            }
        };
        picker.addOnImageSelectedListener(listener);

        assertTrue(picker.addSelectedImageItem(3, new ImageItem("/a.jpg")));
        assertTrue(picker.addSelectedImageItem(0, new ImageItem("/b.jpg")));
        // The limit of two is reached, so the third add is refused and records no event; the event
        // list below holds only three entries.
        assertFalse(picker.addSelectedImageItem(5, new ImageItem("/c.jpg")));
        assertEquals(2, picker.getSelectImageCount());
        // Selected images keep the order they were added in, not the position argument: /b.jpg was
        // passed position 0 yet sits at index 1.
        assertEquals("/b.jpg", picker.getSelectedImages().get(1).path);

        // Deleting with a new ImageItem of the same path removes the stored one, so matching does
        // not rest on object identity.
        picker.deleteSelectedImageItem(3, new ImageItem("/a.jpg"));
        assertFalse(picker.isSelect(new ImageItem("/a.jpg")));
        assertEquals("/b.jpg", picker.getSelectedImages().get(0).path);
        // The removal reports the count after it, 1, and the position it was given.
        assertEquals("[+/a.jpg 3 1/2, +/b.jpg 0 2/2, -/a.jpg 3 1/2]", events.toString());

        // Once the listener is removed, adding /d.jpg must not add a fourth event.
        picker.removeOnImageItemSelectedListener(listener);
        picker.clearSelectedImages();
        picker.addSelectedImageItem(1, new ImageItem("/d.jpg"));
        assertEquals(3, events.size());
        // Leaves the shared selection empty for later tests.
        picker.clearSelectedImages();
    }

    @Test
    public void deviceImagesLoadAsAllThenOneSetPerFolder() throws InterruptedException {
        // install empties the store's list and registers it, so only the three paths below are
        // listed.
        HostMediaStore.install();
        // The cursor returns paths in the order they were added, so new.jpg comes before old.jpg
        // within DCIM.
        for (String path : new String[]{"/sdcard/DCIM/new.jpg", "/sdcard/Pictures/shot.png", "/sdcard/DCIM/old.jpg"}) {
            HostMediaStore.add(path);
        }
        final List<ImageSet> loaded = new ArrayList<ImageSet>();
        new LocalDataSource(RuntimeEnvironment.getApplication()).provideMediaItems(new OnImagesLoadedListener() {
            @Override
            public void onImagesLoaded(List<ImageSet> imageSetList) {
                loaded.addAll(imageSetList);
            }
        });
        // The result comes back through the main looper, so poll up to 200 times, 10 ms apart
        // (about 2 s), idling the looper each time.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Expects one combined set holding all three images, then one set per parent folder: DCIM,
        // then Pictures.
        assertEquals(3, loaded.size());
        assertEquals("所有图片", loaded.get(0).name);
        assertEquals(3, loaded.get(0).imageItems.size());
        assertEquals("DCIM", loaded.get(1).name);
        // A folder's cover is its first image in cursor order.
        assertEquals("/sdcard/DCIM/new.jpg", loaded.get(1).cover.path);
        assertEquals("/sdcard/DCIM/old.jpg", loaded.get(1).imageItems.get(1).path);
        assertEquals("Pictures", loaded.get(2).name);

        AndroidImagePicker picker = AndroidImagePicker.getInstance();
        picker.setImageSets(loaded);
        // Position 2 is the Pictures set, because index 0 is the combined set.
        picker.setCurrentSelectedImageSetPosition(2);
        assertEquals("/sdcard/Pictures/shot.png", picker.getImageItemsOfCurrentImageSet().get(0).path);
    }
}
