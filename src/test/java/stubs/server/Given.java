package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.common.util.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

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

    /** An activity on the home page's banner (state "1"), with the splash picture. */
    public static void bannerActivity(String title) throws IOException {
        StubServer s = server();
        synchronized (s) {
            s.list("activities").add(StubServer.obj("_id", "a" + s.list("activities").size(), "title", title,
                    "imgurl", ActivitiesPaths.SPLASH, "hrefurl", "", "state", "1"));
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

    /** The user's record as the server keeps it (a copy), to read back what the app changed there. */
    public static JSONObject record(String userId) throws IOException {
        StubServer s = server();
        synchronized (s) {
            return (JSONObject) UserPaths.user(s, userId).clone();
        }
    }

    /** A state table or list (withdrawals, feedback, shares...) as JSON text. */
    public static String state(String name) throws IOException {
        StubServer s = server();
        synchronized (s) {
            return String.valueOf(s.state.get(name));
        }
    }

    /** Money credited by the service: a system credit with its deal record. */
    public static void credited(String userId, String amount) throws IOException {
        StubServer s = server();
        synchronized (s) {
            UserPaths.addMoney(s, UserPaths.user(s, userId), "balance", new BigDecimal(amount), 8, "");
        }
    }

    /** A deposit held, as a task taken earlier would have left it. */
    public static void deposit(String userId, String amount) throws IOException {
        StubServer s = server();
        synchronized (s) {
            UserPaths.user(s, userId).put("depositDollor", amount);
        }
    }

    /** The user's identity check passed the service's audit. */
    public static void certified(String userId) throws IOException {
        StubServer s = server();
        synchronized (s) {
            UserPaths.user(s, userId).put("isCredauth", "3");
        }
    }

    /** An unused coupon good for any task. */
    public static void coupon(String userId, String amount, String desc) throws IOException {
        StubServer s = server();
        synchronized (s) {
            String id = "c" + s.table("coupons").size();
            s.table("coupons").put(id, StubServer.obj("couponid", id, "userid", userId, "status", "0", "couponnum", amount,
                    "coupondesc", desc, "couponcategory", "0", "couponstarttime", "2020-01-01", "couponendtime", "2099-12-31"));
        }
    }

    public static void friendRequest(String from, String to) throws IOException {
        StubServer s = server();
        synchronized (s) {
            s.list("friendApplies").add(StubServer.obj("proposerId", from, "invitedId", to, "createtime", UserPaths.now()));
        }
    }

    /** Open errand tasks the user published earlier, "Task 0", "Task 1"...; returns their ids. */
    public static List<String> tasks(String publisherId, int count) throws IOException {
        StubServer s = server();
        List<String> ids = new ArrayList<>();
        synchronized (s) {
            for (int i = 0; i < count; i++) {
                int seq = s.state.getIntValue("nextTaskSeq") + 1;
                s.state.put("nextTaskSeq", seq);
                String id = "given" + seq;
                s.table("tasks").put(id, StubServer.obj("_id", id, "seq", seq, "taskdesc", "Task " + i, "publisherid", publisherId,
                        "receiptorid", "", "paynum", "5", "createtime", UserPaths.now(), "finishtime", "", "updatetime", UserPaths.now(),
                        "tasklng_lat", "[31.230416,121.473701]", "taskstatus", "1", "tasklabel", "1", "audiofileurl", "", "picfileurl", "",
                        "prodctprice", "", "city", "", "rescore", "", "applynum", "0", "ishidden", "", "adverturl", "", "cashDollor", "0",
                        "urgentId", 0, "users", "", "paid", "5", "couponId", "", "expressId", "", "expressReceiptor", "",
                        "_province", "", "_city", "", "_area", "", "_school", "", "grabs", new JSONArray()));
                ids.add(id);
            }
        }
        return ids;
    }

    /** A form posted to the server as an app posts it, with headers as name, value pairs; returns its JSON reply. */
    public static JSONObject post(String url, String form, String... headers) throws IOException {
        return send(url, "application/x-www-form-urlencoded; charset=UTF-8", form, headers);
    }

    public static JSONObject send(String url, String type, String body, String... headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner reply = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(reply.useDelimiter("\\A").next());
        }
    }
}
