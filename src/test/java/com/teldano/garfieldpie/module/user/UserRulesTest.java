/*
 * Checks two parsers against literal answers: the user-info parser reading a login answer's
 * "result" object into a UserInfo, and the PayResult constructor splitting a key={value};...
 * payment string into its status and result. It runs under Robolectric.
 */
package com.teldano.garfieldpie.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.wallet.alipay.PayResult;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {

    @Test
    public void loginAnswerGivesTheSessionFields() {
        // The answer nests isRecTalent and isPubTalent inside talentInfo and sends gender as a
        // number, so the test also covers reading a nested object and a non-string field.
        String answer = "{\"recode\":\"0000\",\"result\":{\"userId\":\"20001\",\"chatId\":\"20001@im\","
                + "\"userPhone\":\"13800000000\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"nickName\":\"nick\","
                + "\"gender\":1,\"isCredauth\":\"3\",\"status\":\"0\",\"talentInfo\":{\"isRecTalent\":\"1\",\"isPubTalent\":\"0\"}}}";
        UserInfo user = UserJsonAnlysisUtils.parseJsonUserInfo("result", answer);
        assertEquals("20001", user.getUserid());
        assertEquals("20001", user.getChatid());
        assertEquals("13800000000", user.getUserphone());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", user.getPassword());
        assertEquals("nick", user.getNickname());
        assertEquals(1, user.getGender());
        assertEquals("3", user.getIscredauth());
        assertEquals("1", user.getIsRecTalent());
        assertEquals("0", user.getIsPubTalent());
    }

    @Test
    public void refusedLoginGivesNoUser() {
        // A refused login sends an empty string where the user object would be. The parser still
        // returns a UserInfo rather than null, since getUserid() is called on it, and that
        // UserInfo has no user id.
        UserInfo user = UserJsonAnlysisUtils.parseJsonUserInfo("result", "{\"recode\":\"1004\",\"result\":\"\"}");
        assertNull(user.getUserid());
    }

    @Test
    public void unpaidAnswerIsNotSuccess() {
        PayResult result = new PayResult("resultStatus={4000};memo={payment service unavailable};result={}");
        assertEquals("4000", result.getResultStatus());
        // Empty braces give an empty string, not null.
        assertEquals("", result.getResult());
    }

    @Test
    public void paidResultKeepsItsSemicolonsAndBraces() {
        // The result value holds its own semicolons and a nested {b}. The assertion below needs
        // the whole text up to the final closing brace, so the parser must not cut at an inner ';'
        // or at the first '}'.
        PayResult result = new PayResult("resultStatus={9000};memo={};result={partner=\"1\";a={b}&success=\"true\"}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("partner=\"1\";a={b}&success=\"true\"", result.getResult());
    }
}
