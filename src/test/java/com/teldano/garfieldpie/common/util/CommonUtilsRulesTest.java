/*
 * Checks the utility rules the app relies on, using the Robolectric application context: SPUtils
 * returns values typed by the default passed to get, FastJsonUtil reads models back from JSON, MD5
 * produces lowercase hex digests, and versions compare part by part. A model stored through
 * SPUtils is read back as a JSON string and turned into an object again.
 */
package com.teldano.garfieldpie.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.teldano.garfieldpie.module.show.model.TagJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void spUtilsReadsBackWhatWasPutTypedByTheDefault() {
        // Each put stores a different value type: String, int, boolean, float and long.
        SPUtils.put(context, "userPhone", "13800138000");
        SPUtils.put(context, "gender", 1);
        SPUtils.put(context, "key_grade", false);
        SPUtils.put(context, "ratio", 0.5f);
        SPUtils.put(context, "version_request_time", 1234567890123L);

        assertEquals("13800138000", SPUtils.get(context, "userPhone", ""));
        assertEquals(1, SPUtils.get(context, "gender", 0));
        assertEquals(false, SPUtils.get(context, "key_grade", true));
        assertEquals(0.5f, SPUtils.get(context, "ratio", 0f));
        // The long default makes get return a Long, which is cast and then unboxed for the
        // comparison.
        assertEquals(1234567890123L, (long) (Long) SPUtils.get(context, "version_request_time", (long) 0));
        // A key that was never written returns the default that was passed in.
        assertEquals("1", SPUtils.get(context, "showbrandlistversion", "1"));
        assertEquals(0L, SPUtils.get(context, "never_written", 0L));

        assertTrue(SPUtils.contains(context, "userPhone"));
        SPUtils.clear(context);
        // clear removes every key, so contains is false afterwards and get falls back to the
        // default.
        assertFalse(SPUtils.contains(context, "userPhone"));
        assertEquals("", SPUtils.get(context, "userPhone", ""));
    }

    @Test
    public void modelsRoundTripThroughJsonAsTheAppStoresThem() {
        TagJson tag = new TagJson();
        tag.setIndex("2");
        tag.setPositionX("0.25");
        tag.setBrandDesc("品牌");

        // SPUtils keeps any other object as JSON, which FastJsonUtil.getObject reads back.
        SPUtils.put(context, "KEY_TASKLABEL_HEAD_3", tag);
        // The stored model comes back as a String because the default is "", and that string is
        // then parsed into a TagJson.
        TagJson stored = FastJsonUtil.getObject((String) SPUtils.get(context, "KEY_TASKLABEL_HEAD_3", ""), TagJson.class);
        assertEquals("2", stored.getIndex());
        assertEquals("0.25", stored.getPositionX());
        assertEquals("品牌", stored.getBrandDesc());

        // A show's tags go to the server as a JSON array and come back through getObjects.
        List<TagJson> tags = FastJsonUtil.getObjects(JSON.toJSONString(Arrays.asList(tag, new TagJson())), TagJson.class);
        assertEquals(2, tags.size());
        assertEquals("品牌", tags.get(0).getBrandDesc());
        // The second TagJson was never filled in, so its index stays null after the round trip.
        assertNull(tags.get(1).getIndex());

        // An empty string gives null rather than an exception.
        assertNull(FastJsonUtil.getObject("", TagJson.class));
    }

    @Test
    public void passwordsAreHashedAsLowercaseMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.Md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.Md5(""));
        // Login (StringUtils) and registration (MD5) must send the same digest.
        assertEquals(MD5.Md5("密码abc"), StringUtils.Md5("密码abc"));
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertTrue(AppUtils.compareVersion("2.3", "2.4") < 0);
        assertTrue(AppUtils.compareVersion("2.4", "2.3") > 0);
        // "2.10" is greater than "2.9", which shows the parts are compared as numbers, not as
        // text.
        assertTrue(AppUtils.compareVersion("2.10", "2.9") > 0);
        assertTrue(AppUtils.compareVersion("2.4.1", "2.4") > 0);
        // A trailing ".0" does not change the result, so "2.3" equals "2.3.0". An extra non-zero
        // part, as in "2.4.1", makes the version greater.
        assertEquals(0, AppUtils.compareVersion("2.3", "2.3.0"));
        // An unknown friend version counts as older than 2.3 (red packet warning).
        assertTrue(CommonUtil.compareVersion("", "2.3") < 0);
        assertTrue(CommonUtil.compareVersion("2.3", "2.3") >= 0);
    }
}
