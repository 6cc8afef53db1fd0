package stubs.server;

import com.teldano.garfieldpie.common.util.MD5;

import java.io.IOException;

/** What the job tests find on the in-process stand-in server before the app starts: other people's doings. */
public class Given {

    private static StubServer server() throws IOException {
        StubServer s = StubServer.start();
        if (s == null) {
            throw new IllegalStateException("another server holds the port; the tests need their own");
        }
        return s;
    }

    /** A user with that phone and password (hashed as the app hashes it); returns the user id. */
    public static String user(String phone, String password) throws IOException {
        StubServer s = server();
        synchronized (s) {
            return UserPaths.create(s, phone, MD5.Md5(password), "u" + phone.substring(7)).getString("userId");
        }
    }

    /** The password changed elsewhere (another device). */
    public static void password(String phone, String password) throws IOException {
        StubServer s = server();
        synchronized (s) {
            UserPaths.byPhone(s, phone).put("password", MD5.Md5(password));
        }
    }

    public static void friends(String a, String b) throws IOException {
        StubServer s = server();
        synchronized (s) {
            ChatPaths.friends(s, a).put(b, "");
            ChatPaths.friends(s, b).put(a, "");
        }
    }

    public static void blacklisted(String from, String to) throws IOException {
        StubServer s = server();
        synchronized (s) {
            s.list("blacks").add(StubServer.obj("formUserId", from, "toUserId", to));
        }
    }

    public static String code(String phone) throws IOException {
        return server().lastCode(phone);
    }

    /** The user's balance, as money recharged earlier would have left it. */
    public static void balance(String userId, String balance) throws IOException {
        StubServer s = server();
        synchronized (s) {
            UserPaths.user(s, userId).put("balance", balance);
        }
    }
}
