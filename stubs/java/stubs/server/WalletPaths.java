// Stand-in backend, wallet module: balance, payment password, recharge parameters, withdrawals, deal records, deposits, coupons; certification, version/APK, invite QR image.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class WalletPaths {

    private static final String W = "/mobileserver2.0/pay/";

    static void register(StubServer s) {
        apk(s);
        s.route(W + "getUserBalance.do", q -> {
            JSONObject u = UserPaths.user(q.server, q.p("userid"));
            if (u == null) {
                return fail("1007");
            }
            JSONObject sign = q.server.table("signs").getJSONObject(q.p("userid"));
            return ok(obj("balance", UserPaths.money(u, "balance").toPlainString(), "goldvalue", sign == null ? "0" : sign.getString("gold"),
                    "depositDollor", UserPaths.money(u, "depositDollor").toPlainString()));
        });
        s.route(W + "getPayPass.do", q -> {
            JSONObject u = UserPaths.user(q.server, q.p("userid"));
            return u == null ? fail("1007") : ok(u.containsKey("payPassword") ? obj("strobj", u.getString("payPassword")) : "");
        });
        s.route(W + "savePayPass.do", q -> setPayPassword(q, null, q.p("password")));
        s.route(W + "updatePayPass.do", q -> setPayPassword(q, q.p("oldPayPwd"), q.p("newPayPwd")));
        s.route(W + "paramter.do", WalletPaths::rechargeParameters);
        s.route(W + "getUserTakeMoney.do", WalletPaths::withdraw);
        s.route(W + "getUserTakeMoneyCount.do", q -> ok(String.valueOf(withdrawalsThisMonth(q.server, q.p("userid")))));
        s.route(W + "getUserPayRecord.do", q -> ok(page(records(q.server, q.p("userid"), null), q.p("currpage"), 15)));
        s.route(W + "queryUserDepositList.do", WalletPaths::deposits);
        s.route(W + "queryUserCoupons.do", WalletPaths::coupons);
        s.route("/mobileserver2.0/user/certauth.do", q -> {
            JSONObject u = UserPaths.user(q.server, q.p("userid"));
            if (u == null) {
                return fail("1007");
            }
            if (q.p("photoFileUrl1").isEmpty() || q.p("photoFileUrl2").isEmpty()) {
                return fail("0001");
            }
            u.put("isCredauth", "1");
            return UserPaths.record(q, "certifications", "userid", "phone", "photoFileUrl1", "photoFileUrl2");
        });
        s.route("/mobileserver2.0/user/checkversion.do", q -> ok(obj("channelId", q.p("channelId"), "version", version(),
                "platformType", "1", "description", "", "downUrl", "http://app.appserver.example:" + q.server.port() + apk(q.server),
                "isForceUpdate", 0, "mobileversion", "", "createtime", UserPaths.now())));
        s.picture("/mobileserver2.0/task/qrcodeImgNew.do", q -> qrImage(q.get("ssId") == null ? "" : q.get("ssId")));
    }

    /** Entries of that page (from 1), size a page. */
    static JSONArray page(List<?> all, String currpage, int size) {
        int p = currpage.matches("\\d+") ? Math.max(Integer.parseInt(currpage), 1) : 1;
        JSONArray result = new JSONArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) {
            result.add(all.get(i));
        }
        return result;
    }

    /** The version offered, read at each request (stub.server.version, 2.4). */
    private static String version() {
        return System.getProperty("stub.server.version", "2.4");
    }

    /** The path of that version's APK, made if missing: the file stub.server.apk names, else a small placeholder archive. */
    private static String apk(StubServer s) {
        String path = "/apk/app_" + version() + ".apk";
        File f = s.file(path);
        String given = System.getProperty("stub.server.apk");
        f.getParentFile().mkdirs();
        try {
            if (given != null && new File(given).isFile()) {
                Files.copy(new File(given).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (!f.isFile()) {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
                    zip.putNextEntry(new ZipEntry("placeholder.txt"));
                    zip.write(("stand-in upgrade " + version()).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }

    /** Saves the new MD5 hash; with old given, it must match the stored one. */
    private static JSONObject setPayPassword(StubServer.Req q, String old, String hash) {
        JSONObject u = UserPaths.user(q.server, q.p("userid"));
        if (u == null) {
            return fail("1007");
        }
        if (hash.isEmpty()) {
            return fail("0001");
        }
        if (old != null && !old.equalsIgnoreCase(u.getString("payPassword"))) {
            return fail("1001");
        }
        u.put("payPassword", hash);
        return ok("");
    }

    private static JSONObject rechargeParameters(StubServer.Req q) {
        JSONObject alipay = q.server.table("alipay");
        if (!alipay.containsKey("privateKey")) {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(1024);
                alipay.put("privateKey", Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded()));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return ok(obj("seller", "pay@app.example", "privateKey", alipay.getString("privateKey"), "partner", "2088000000000000",
                "notifyURL", "http://api-server.example:" + q.server.port() + W + "notify_url.do",
                "tradeNo", q.p("userid") + System.currentTimeMillis()));
    }

    private static JSONObject withdraw(StubServer.Req q) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.p("balance"));
        } catch (NumberFormatException e) {
            return fail("2007");
        }
        if (amount.signum() <= 0 || !UserPaths.move(q.server, q.p("userid"), "balance", amount.negate(), 4, "", "")) {
            return fail("2007");
        }
        q.server.list("withdrawals").add(obj("userid", q.p("userid"), "amount", amount.toPlainString(), "buyerEmail", q.p("buyerEmail"),
                "name", q.p("name"), "createtime", UserPaths.now()));
        return ok("");
    }

    private static int withdrawalsThisMonth(StubServer s, String userid) {
        int n = 0;
        for (Object o : s.list("withdrawals")) {
            JSONObject w = (JSONObject) o;
            if (userid.equals(w.getString("userid")) && w.getString("createtime").startsWith(UserPaths.now().substring(0, 7))) {
                n++;
            }
        }
        return n;
    }

    /** The user's deal records, newest first; only those of payType when given. */
    private static List<JSONObject> records(StubServer s, String userid, String payType) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : s.list("dealRecords")) {
            JSONObject r = (JSONObject) o;
            if (userid.equals(r.getString("userid")) && (payType == null || payType.equals(r.getString("payType")))) {
                mine.add(0, r);
            }
        }
        return mine;
    }

    /** Each deposit paid (deal record 17), state 1 once refunded (16 for the same task); its task when the task table has it. */
    private static JSONObject deposits(StubServer.Req q) {
        JSONObject u = UserPaths.user(q.server, q.p("userid"));
        if (u == null) {
            return fail("1007");
        }
        List<JSONObject> refunds = records(q.server, q.p("userid"), "16");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : records(q.server, q.p("userid"), "17")) {
            int state = 0;
            for (JSONObject back : refunds) {
                state = back.getString("taskId").equals(r.getString("taskId")) ? 1 : state;
            }
            JSONObject d = obj("createtime", r.getString("gmtCreate"), "dollor", r.getString("payNum"), "taskid", r.getString("taskId"),
                    "userid", q.p("userid"), "state", state);
            JSONObject task = q.server.table("tasks").getJSONObject(r.getString("taskId"));
            if (task != null) {
                JSONObject publisher = UserPaths.user(q.server, task.getString("publisherid"));
                d.put("taskinfo", obj("taskdesc", task.getString("taskdesc"), "tasklabel", task.getString("tasklabel"),
                        "publisherid", task.getString("publisherid"), "createtime", task.getString("createtime"),
                        "user", publisher == null ? new JSONObject() : UserPaths.view(publisher, false)));
            }
            list.add(d);
        }
        return ok(obj("totalDoller", UserPaths.money(u, "depositDollor").toPlainString(), "depositList", page(list, q.p("currpage"), 10)));
    }

    /**
     * The user's coupons (state table "coupons", id to a coupon with its userid); type "0" only unused ones, a
     * couponCategory (a comma-separated list) only those of one of its categories or of none. iscount "0" answers their number, "1" the list.
     */
    private static JSONObject coupons(StubServer.Req q) {
        JSONArray mine = new JSONArray();
        for (Object o : q.server.table("coupons").values()) {
            JSONObject c = (JSONObject) o;
            String category = c.getString("couponcategory");
            if (q.p("userid").equals(c.getString("userid")) && (!"0".equals(q.p("type")) || "0".equals(c.getString("status")))
                    && (q.p("couponCategory").isEmpty() || category == null || category.isEmpty() || Arrays.asList(q.p("couponCategory").split(",")).contains(category))) {
                mine.add(c);
            }
        }
        return ok("0".equals(q.p("iscount")) ? String.valueOf(mine.size()) : mine);
    }

    /** A QR-code-like stand-in: three finder squares and modules drawn from the code's hash. */
    private static BufferedImage qrImage(String code) {
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        int n = 21;
        int m = 10;
        BufferedImage img = new BufferedImage((n + 4) * m, (n + 4) * m, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int fx = x < 7 ? x : x >= n - 7 ? x - (n - 7) : -1;
                int fy = y < 7 ? y : y >= n - 7 ? y - (n - 7) : -1;
                boolean finder = fx >= 0 && fy >= 0 && !(x >= n - 7 && y >= n - 7);
                boolean dark = finder ? Math.max(Math.abs(fx - 3), Math.abs(fy - 3)) != 2
                        : (bits[(y * n + x) / 8 % bits.length] >> ((y * n + x) % 8) & 1) == 1;
                if (dark) {
                    g.fillRect((x + 2) * m, (y + 2) * m, m, m);
                }
            }
        }
        g.dispose();
        return img;
    }
}
