/*
 * Registers one user through the stub server's verify-code and register paths. It then shows that
 * login compares the MD5 password without regard to case, returns the chat id equal to the user
 * id, and refuses any other password with 1004.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class StubServerTest {

    private String base;

    @Test
    public void registeredUserLogsInWithTheMd5PasswordOnly() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The server is stopped in the finally block below, since this class has no @After.
        StubServer server = StubServer.start(port);
        base = "http://api-server.example:" + port + "/mobileserver2.0/user/";
        try {
            String phone = "13900000001";
            String md5 = md5("secret1");
            assertEquals("0000", post("getverifycode.do", "phone=" + phone + "&type=0").getString("recode"));
            JSONObject registered = post("register.do", "phone=" + phone + "&loginPwd=" + md5 + "&confirmPwd=" + md5
                    + "&verifyCode=" + server.lastCode(phone));
            assertEquals("0000", registered.getString("recode"));
            String userId = registered.getJSONObject("result").getString("userId");
            // New user ids are at least six digits.
            assertTrue(userId.matches("\\d{6,}"));

            // The upper-cased hash is still accepted, so the comparison ignores case.
            JSONObject login = post("login.do", "phone=" + phone + "&password=" + md5.toUpperCase());
            assertEquals("0000", login.getString("recode"));
            assertEquals(userId, login.getJSONObject("result").getString("chatId"));
            assertTrue(md5.equalsIgnoreCase(login.getJSONObject("result").getString("password")));
            // The hash of a different password gives 1004.
            assertEquals("1004", post("login.do", "phone=" + phone + "&password=" + md5("secret2")).getString("recode"));
        } finally {
            server.stop();
        }
    }

    private JSONObject post(String path, String form) throws Exception {
        return Given.post(base + path, form);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, ...) reads the digest as positive. %032x pads with leading zeros, so the
        // result is always 32 lowercase hex characters.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
