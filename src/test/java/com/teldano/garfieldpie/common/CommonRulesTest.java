/*
 * Checks several shared rules in the app: reading the status and result from the server's JSON
 * envelope, relative time text, an upload that reports after its screen is destroyed, credit level
 * bounds, and a Base64 text round trip. The upload test sends its result through EventBus under a
 * tag, and it idles the main looper until the subscriber receives it.
 */
package com.teldano.garfieldpie.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.common.util.DateUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void serverStatusAndResultAreReadFromTheEnvelope() {
        String ok = "{\"recode\":\"0000\",\"result\":[\"a.jpg\",\"b.jpg\"]}";
        assertEquals("0000", CommonJsonAnlysisManager.parseJsonStatues(ok));
        // A missing recode field gives "NO_TAG:recode", and input that is not JSON gives an empty
        // string.
        assertEquals("NO_TAG:recode", CommonJsonAnlysisManager.parseJsonStatues("{\"result\":1}"));
        assertEquals("", CommonJsonAnlysisManager.parseJsonStatues("not json"));
        // The entries of the result array are joined with "|".
        assertEquals("a.jpg|b.jpg", CommonJsonAnlysisManager.parseJsonArrayUpFileInfo(ok));
        assertEquals("7", CommonJsonAnlysisManager.parseJsonjsonString("userid", "{\"userid\":7}"));
    }

    @Test
    public void timesBetweenGivesTheLargestUnitOnly() {
        // 1 hour 30 minutes gives "1 小时". The remainder is dropped, and only the largest whole
        // unit is kept.
        assertEquals("1 小时", DateUtils.timesBetween("2020-01-01 10:00:00", "2020-01-01 11:30:00"));
        assertEquals("2 天", DateUtils.timesBetween("2020-01-01 10:00:00", "2020-01-03 10:00:00"));
        assertEquals("1 年", DateUtils.timesBetween("2019-01-01 10:00:00", "2020-01-03 10:00:00"));
        // 30 days and 2 hours gives "30 天", so 30 days is not turned into a larger unit.
        assertEquals("30 天", DateUtils.timesBetween("2020-01-01 10:00:00", "2020-01-31 12:00:00"));
        // The one-argument overload measures from now. At 30 days and 3 hours back, it returns the
        // date formatted as MM-dd HH:mm instead of a unit count.
        Date monthAgo = new Date(System.currentTimeMillis() - (30L * 24 + 3) * 3600 * 1000);
        assertEquals(new DateTime(monthAgo).toString("MM-dd HH:mm"), DateUtils.timesBetween(monthAgo));
        // Reversed times and text that cannot be parsed both give an empty string.
        assertEquals("", DateUtils.timesBetween("2020-01-02 10:00:00", "2020-01-01 10:00:00"));
        assertEquals("", DateUtils.timesBetween("bad", "2020-01-01 10:00:00"));
    }

    /** The publish screen is left (destroyObj) while its photo upload runs; the result still arrives. */
    @Test
    public void anUploadEndingAfterTheScreenClosedStillReports() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // Three plain bytes are enough, because the test checks only that a result arrives, not
        // what it contains.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        EventBusUser[] result = new EventBusUser[1];
        // The anonymous object stands in for a screen. Its private @Subscriber method takes the
        // event posted under the same tag that is passed to upPhoto.
        Object screen = new Object() {
            @Subscriber(tag = "test_up_photo")
            private void upPhoto(EventBusUser ebv) {
                result[0] = ebv;
            }
        };
        EventBus.getDefault().register(screen);
        UpFileDaoImpl upFile = new UpFileDaoImpl();
        upFile.upPhoto("test_up_photo", photo.getPath(), 0, "0");
        // destroyObj is called right after the upload starts, before any result could have come
        // back.
        upFile.destroyObj();
        // The loop polls for up to 15 seconds and runs the main looper tasks, so events posted
        // there reach the subscriber.
        for (long end = System.currentTimeMillis() + 15000; result[0] == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The subscriber is unregistered before the assertion, so it is removed from the shared
        // default EventBus even if the test fails.
        EventBus.getDefault().unregister(screen);
        assertNotNull(result[0]);
    }

    @Test
    public void creditLevelBoundsIncludeTheLowerEnd() {
        // An empty string gives level 1. 199 is level 4 and 200 is level 5, so each level includes
        // its lower bound.
        assertEquals(1, CreditValueLevel.judgeLevel(""));
        assertEquals(1, CreditValueLevel.judgeLevel("9"));
        assertEquals(4, CreditValueLevel.judgeLevel("199"));
        assertEquals(5, CreditValueLevel.judgeLevel("200"));
        assertEquals(12, CreditValueLevel.judgeLevel("150000"));
    }

    @Test
    public void base64TextRoundTrip() {
        String enc = Base64Util.encodeToBase64String("大橘 pie");
        assertEquals("大橘 pie", Base64Util.decodeFromBase64String(enc));
        // Decoding null returns null rather than throwing.
        assertNull(Base64Util.decodeFromBase64String(null));
    }
}
