package com.teldano.garfieldpie.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.common.util.DateUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void serverStatusAndResultAreReadFromTheEnvelope() {
        String ok = "{\"recode\":\"0000\",\"result\":[\"a.jpg\",\"b.jpg\"]}";
        assertEquals("0000", CommonJsonAnlysisManager.parseJsonStatues(ok));
        assertEquals("NO_TAG:recode", CommonJsonAnlysisManager.parseJsonStatues("{\"result\":1}"));
        assertEquals("", CommonJsonAnlysisManager.parseJsonStatues("not json"));
        assertEquals("a.jpg|b.jpg", CommonJsonAnlysisManager.parseJsonArrayUpFileInfo(ok));
        assertEquals("7", CommonJsonAnlysisManager.parseJsonjsonString("userid", "{\"userid\":7}"));
    }

    @Test
    public void timesBetweenGivesTheLargestUnitOnly() {
        assertEquals("1 小时", DateUtils.timesBetween("2020-01-01 10:00:00", "2020-01-01 11:30:00"));
        assertEquals("2 天", DateUtils.timesBetween("2020-01-01 10:00:00", "2020-01-03 10:00:00"));
        assertEquals("1 年", DateUtils.timesBetween("2019-01-01 10:00:00", "2020-01-03 10:00:00"));
        assertEquals("", DateUtils.timesBetween("2020-01-02 10:00:00", "2020-01-01 10:00:00"));
        assertEquals("", DateUtils.timesBetween("bad", "2020-01-01 10:00:00"));
    }

    @Test
    public void creditLevelBoundsIncludeTheLowerEnd() {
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
        assertNull(Base64Util.decodeFromBase64String(null));
    }
}
