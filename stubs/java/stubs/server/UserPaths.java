// Stand-in backend, user module: accounts, verification codes, profiles, tags, sign-in, third-party bindings, settings paths.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

/**
 * Answers the user paths of the server. When account 10000 is absent, register first seeds three
 * system accounts and the label groups, then maps each path to a handler that reads request
 * parameters and returns an ok or fail result. All records live in the server's shared tables and
 * lists (users, codes, bindings, signs, dealRecords and others), so the handlers and the static
 * helpers that other path classes call work on the same data. A verification code is stored per
 * phone and type with its time; a new one is refused within a minute of the last, and a stored one
 * counts as expired after ten minutes. Registering, resetting a password and binding a phone use
 * the code up, while validcode leaves it in place. Money fields are kept as two-decimal text, and
 * the money helpers add a deal record, described by its payType, for each change they make.
 */
class UserPaths {

    static final String DEFAULT_HEAD = "/headpic/default11.png";
    private static final String U = "/mobileserver2.0/user/";
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] ALMANAC = {"跑腿", "发任务", "抢单", "交友", "晒秀", "聊天", "逛街", "运动", "学习", "早睡"};
    private static final String[] LABELS = {
            "0", "年龄", "80后,85后,90后,95后,00后",
            "1", "星座", "白羊座,金牛座,双子座,巨蟹座,狮子座,处女座,天秤座,天蝎座,射手座,摩羯座,水瓶座,双鱼座",
            "2", "性格", "开朗,安静,幽默,靠谱,热心,宅",
            "3", "游戏", "手游,网游,单机,桌游,电竞",
            "4", "情感", "单身,恋爱中,已婚,保密"};
    /** The payDesc of each payType the stand-in writes, in the app's words for the type (DealRecordActivity). */
    private static final JSONObject PAY_DESCS = obj("1", "冻结", "2", "转账", "4", "提现", "5", "退款", "8", "系统充值", "12", "发红包",
            "13", "领红包", "14", "退款", "15", "领红包", "16", "保证金退款", "17", "保证金冻结", "18", "待领取", "21", "领取打赏");

    static void register(StubServer s) {
        JSONObject users = s.table("users");
        if (!users.containsKey("10000")) {
            users.put("10000", newUser("10000", "", "", "官方助手"));
            users.put("10001", newUser("10001", "", "", "任务通知"));
            users.put("10003", newUser("10003", "", "", "公告提醒"));
            JSONArray labels = s.list("labels");
            for (int i = 0, seq = 1; i < LABELS.length; i += 3) {
                JSONArray list = new JSONArray();
                for (String label : LABELS[i + 2].split(",")) {
                    list.add(obj("label", label, "seqid", String.valueOf(seq++)));
                }
                labels.add(obj("labeltype", LABELS[i], "typedesc", LABELS[i + 1], "labelInfoList", list));
            }
        }
        s.route(U + "login.do", UserPaths::login);
        s.route(U + "getverifycode.do", UserPaths::getVerifyCode);
        s.route(U + "validcode.do", q -> {
            String err = useCode(q.server, q.p("phone"), q.p("type"), q.p("verifyCode"), "1008", "1002", false);
            return err != null ? fail(err) : ok("");
        });
        s.route(U + "register.do", UserPaths::register);
        s.route(U + "resetpwd.do", UserPaths::resetPassword);
        s.route(U + "modifypwd.do", UserPaths::modifyPassword);
        s.route(U + "thirdPartBindingPhone.do", UserPaths::bindPhone);
        s.route(U + "queryUserBinding.do", q -> {
            JSONObject b = binding(q.server, q.p("accountid"), q.p("accounttype"));
            return ok(b == null ? "" : view(user(q.server, b.getString("userid")), true));
        });
        s.route(U + "thirdPartRegister.do", UserPaths::thirdPartRegister);
        s.route(U + "queryUserBindingInfo.do", q -> {
            JSONArray mine = new JSONArray();
            for (Object b : q.server.list("bindings")) {
                if (q.p("userid").equals(((JSONObject) b).getString("userid"))) {
                    mine.add(b);
                }
            }
            return ok(mine);
        });
        s.route(U + "insertUserBinding.do", q -> bind(q.server, q.p("userid"), q.p("accountid"), q.p("accounttype")));
        s.route(U + "insertWxBinding.do", q -> bind(q.server, q.p("userid"), q.p("openid"), "2"));
        s.route(U + "deleteUserBinding.do", q -> {
            unbind(q.server, q.p("userid"), q.p("accounttype"));
            return ok("");
        });
        s.route(U + "queryuserinfo.do", UserPaths::queryUserInfo);
        s.route(U + "updateuserinfo.do", UserPaths::updateUserInfo);
        s.route(U + "queryLabelInfo.do", q -> ok(q.server.list("labels")));
        s.route(U + "updateUserLabel.do", q -> {
            JSONObject u = user(q.server, q.p("userid"));
            if (u == null) {
                return fail("1007");
            }
            u.put("userlabel", q.p("userlabel"));
            return ok("");
        });
        s.route(U + "userSign.do", UserPaths::sign);
        s.route(U + "queryUserSign.do", q -> {
            JSONObject sign = q.server.table("signs").getJSONObject(q.p("userid"));
            String day = q.p("time").length() >= 10 ? q.p("time").substring(0, 10) : q.p("time");
            return ok(sign != null && sign.getJSONArray("dates").contains(day) ? "1" : "0");
        });
        s.route(U + "queryAlmanac.do", UserPaths::almanac);
        s.route(U + "getClientProperties.do", q -> ok(q.server.table("properties")));
        s.route(U + "feedback.do", q -> record(q, "feedback", "userid", "type", "phone", "feedbackText"));
        s.route(U + "insertUserShare.do", q -> record(q, "shares", "userid", "shareObject", "objectType", "shareTerrace"));
    }

    static JSONObject user(StubServer s, String id) {
        return s.table("users").getJSONObject(id);
    }

    /** A user as the app's parsers read it; the password only for the user themself. */
    static JSONObject view(JSONObject u, boolean self) {
        JSONObject v = u.clone();
        if (!self) {
            v.remove("password");
            v.remove("payPassword");
        }
        return v;
    }

    /** Stores the listed fields of a request (reports, feedback, shares) with the time. */
    static JSONObject record(StubServer.Req q, String list, String... keys) {
        JSONObject entry = obj("createtime", now());
        for (String key : keys) {
            entry.put(key, q.p(key));
        }
        q.server.list(list).add(entry);
        StubServer.log(list + ": " + entry);
        return ok("");
    }

    /** A money field of a user record ("balance", "depositDollor"), kept as text; absent is 0. */
    static BigDecimal money(JSONObject u, String field) {
        String v = u.getString(field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** Balance minus the deposit held, what the wallet shows as usable. */
    static BigDecimal available(JSONObject u) {
        return money(u, "balance").subtract(money(u, "depositDollor"));
    }

    /**
     * Adds delta to a money field, unchecked; the move is kept as a deal record of that payType. A
     * deposit held (17) is recorded as paid out and one released (16) as coming in, as the app reads them.
     */
    static void addMoney(StubServer s, JSONObject u, String field, BigDecimal delta, int payType, String taskId) {
        u.put(field, money(u, field).add(delta).setScale(2, RoundingMode.HALF_UP).toPlainString());
        if (delta.signum() != 0) {
            record(s, u.getString("userId"), "depositDollor".equals(field) ? delta.negate() : delta, payType, "", taskId);
        }
    }

    /**
     * Adds amount (negative: takes it) to the user's money field and appends a deal record of that
     * payType (other: the user paid or paying, or ""); false, changing nothing, when afterwards the
     * deposit would be below zero or above the balance.
     */
    static boolean move(StubServer s, String userid, String field, BigDecimal amount, int payType, String other, String taskId) {
        JSONObject u = user(s, userid);
        if (u == null) {
            return false;
        }
        BigDecimal changed = money(u, field).add(amount);
        BigDecimal balance = "balance".equals(field) ? changed : money(u, "balance");
        BigDecimal deposit = "balance".equals(field) ? money(u, "depositDollor") : changed;
        if (deposit.signum() < 0 || deposit.compareTo(balance) > 0) {
            return false;
        }
        u.put(field, changed.setScale(2, RoundingMode.HALF_UP).toPlainString());
        record(s, userid, amount, payType, other, taskId);
        return true;
    }

    private static void record(StubServer s, String userid, BigDecimal amount, int payType, String other, String taskId) {
        String num = amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString();
        boolean in = amount.signum() > 0;
        JSONObject record = obj("userid", userid, "payNum", in ? "0" : num, "getNum", in ? num : "0", "payType", String.valueOf(payType),
                "payDesc", PAY_DESCS.getString(String.valueOf(payType)),
                "payTime", now(), "gmtCreate", now(), "tranNum", String.valueOf(System.currentTimeMillis()) + RANDOM.nextInt(1000),
                "payMethod", "0", "payStatus", "TRADE_SUCCESS", "isexecute", in ? "1" : "0", "taskId", taskId, "payee", in ? userid : other,
                "drawee", in ? other : userid, "commissionnum", "0");
        if (user(s, other) != null) {
            record.put("user", view(user(s, other), false));
        }
        s.list("dealRecords").add(record);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JSONObject login(StubServer.Req q) {
        JSONObject u = byPhone(q.server, q.p("phone"));
        if (u == null || q.p("password").isEmpty() || !q.p("password").equalsIgnoreCase(u.getString("password"))) {
            return fail("1004");
        }
        return ok(view(u, true));
    }

    private static JSONObject getVerifyCode(StubServer.Req q) {
        String phone = q.p("phone");
        String type = q.p("type");
        if (phone.isEmpty()) {
            return fail("0001");
        }
        boolean known = byPhone(q.server, phone) != null;
        if ("0".equals(type) && known) {
            return fail("1003");
        }
        if (("1".equals(type) || "2".equals(type)) && !known) {
            return fail("1007");
        }
        JSONObject old = q.server.table("codes").getJSONObject(phone + "/" + type);
        if (old != null && System.currentTimeMillis() - old.getLongValue("time") < 60 * 1000L) {
            return fail("1016");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        q.server.table("codes").put(phone + "/" + type, obj("code", code, "time", System.currentTimeMillis()));
        StubServer.log("verify code for " + phone + ": " + code);
        return ok("");
    }

    /** Null when the code is right (and then used up if asked), else the recode to answer. */
    private static String useCode(StubServer s, String phone, String type, String code, String missing, String wrong, boolean consume) {
        JSONObject c = s.table("codes").getJSONObject(phone + "/" + type);
        if (c == null || System.currentTimeMillis() - c.getLongValue("time") > CODE_LIFE) {
            return missing;
        }
        if (!c.getString("code").equals(code)) {
            return wrong;
        }
        if (consume) {
            s.table("codes").remove(phone + "/" + type);
        }
        return null;
    }

    private static JSONObject register(StubServer.Req q) {
        StubServer s = q.server;
        if (byPhone(s, q.p("phone")) != null) {
            return fail("1003");
        }
        if (q.p("loginPwd").isEmpty()) {
            return fail("0001");
        }
        if (!q.p("loginPwd").equalsIgnoreCase(q.p("confirmPwd"))) {
            return fail("1005");
        }
        String err = useCode(s, q.p("phone"), "0", q.p("verifyCode"), "1008", "1002", true);
        if (err != null) {
            return fail(err);
        }
        String phone = q.p("phone");
        JSONObject u = create(s, phone, q.p("loginPwd"), phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        u.put("attribution", q.p("attribution"));
        u.put("position", q.p("position"));
        u.put("positionlat", q.p("positionlat"));
        if (!q.p("accountid").isEmpty()) {
            profile(u, q);
            bind(s, u.getString("userId"), q.p("accountid"), q.p("accounttype"));
        }
        return ok(view(u, true));
    }

    private static JSONObject thirdPartRegister(StubServer.Req q) {
        JSONObject b = binding(q.server, q.p("openId"), q.p("thirdType"));
        if (b != null) {
            return ok(view(user(q.server, b.getString("userid")), true));
        }
        JSONObject u = create(q.server, "", "", q.p("nickName"));
        profile(u, q);
        u.put("attribution", q.p("attribution"));
        u.put("position", q.p("position"));
        u.put("positionlat", q.p("positionlat"));
        if (!q.p("openId").isEmpty()) {
            bind(q.server, u.getString("userId"), q.p("openId"), q.p("thirdType"));
        }
        return ok(view(u, true));
    }

    private static void profile(JSONObject u, StubServer.Req q) {
        u.put("nickName", q.p("nickName"));
        u.put("headPic", q.p("headPic").isEmpty() ? DEFAULT_HEAD : q.p("headPic"));
        u.put("gender", "1".equals(q.p("gender")) ? 1 : 0);
    }

    private static JSONObject resetPassword(StubServer.Req q) {
        JSONObject u = q.p("phone").isEmpty() ? user(q.server, q.p("userid")) : byPhone(q.server, q.p("phone"));
        if (u == null) {
            return fail("1007");
        }
        if (!q.p("newPassword").equalsIgnoreCase(q.p("confirmPassword")) || q.p("newPassword").isEmpty()) {
            return fail("1005");
        }
        String err = useCode(q.server, u.getString("userPhone"), "1", q.p("verifyCode"), "1008", "1002", true);
        if (err != null) {
            return fail(err);
        }
        u.put("password", q.p("newPassword"));
        ChatPaths.xmppAccount(u);
        return ok("");
    }

    private static JSONObject modifyPassword(StubServer.Req q) {
        JSONObject u = user(q.server, q.p("userid"));
        if (u == null) {
            return fail("1007");
        }
        if (!q.p("oldPassword").equalsIgnoreCase(u.getString("password"))) {
            return fail("1001");
        }
        if (!q.p("newPassword").equalsIgnoreCase(q.p("confirmPassword")) || q.p("newPassword").isEmpty()) {
            return fail("1005");
        }
        u.put("password", q.p("newPassword"));
        ChatPaths.xmppAccount(u);
        return ok("");
    }

    private static JSONObject bindPhone(StubServer.Req q) {
        JSONObject u = user(q.server, q.p("userId"));
        if (u == null) {
            return fail("1007");
        }
        JSONObject other = byPhone(q.server, q.p("userPhone"));
        if (q.p("userPhone").isEmpty() || other != null && other != u) {
            return fail("1020");
        }
        String err = useCode(q.server, q.p("userPhone"), "3", q.p("code"), "1022", "1021", true);
        if (err != null) {
            return fail(err);
        }
        u.put("userPhone", q.p("userPhone"));
        u.put("password", q.p("userpwd"));
        ChatPaths.xmppAccount(u);
        for (Object b : q.server.list("bindings")) {
            if (u.getString("userId").equals(((JSONObject) b).getString("userid"))) {
                ((JSONObject) b).put("userphone", q.p("userPhone"));
            }
        }
        return ok("");
    }

    private static JSONObject bind(StubServer s, String userid, String accountid, String accounttype) {
        JSONObject u = user(s, userid);
        JSONObject taken = binding(s, accountid, accounttype);
        if (u == null || accountid.isEmpty() || taken != null && !userid.equals(taken.getString("userid"))) {
            return fail("1009");
        }
        unbind(s, userid, accounttype);
        s.list("bindings").add(obj("userid", userid, "userphone", u.getString("userPhone"), "accountid", accountid, "accounttype", accounttype));
        return ok("");
    }

    private static void unbind(StubServer s, String userid, String accounttype) {
        for (Iterator<Object> it = s.list("bindings").iterator(); it.hasNext(); ) {
            JSONObject b = (JSONObject) it.next();
            if (userid.equals(b.getString("userid")) && accounttype.equals(b.getString("accounttype"))) {
                it.remove();
            }
        }
    }

    private static JSONObject binding(StubServer s, String accountid, String accounttype) {
        for (Object o : s.list("bindings")) {
            JSONObject b = (JSONObject) o;
            if (accountid.equals(b.getString("accountid")) && accounttype.equals(b.getString("accounttype"))) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject queryUserInfo(StubServer.Req q) {
        JSONObject u = user(q.server, q.p("seeUserid"));
        if (u == null) {
            return fail("1007");
        }
        boolean self = q.p("seeUserid").equals(q.p("meUserid"));
        JSONObject v = view(u, self);
        if (!self) {
            JSONObject friends = ChatPaths.friends(q.server, q.p("meUserid"));
            v.put("isFriend", friends.containsKey(q.p("seeUserid")) ? "0" : "1");
            v.put("remark", friends.containsKey(q.p("seeUserid")) ? friends.getString(q.p("seeUserid")) : "");
        }
        return ok(v);
    }

    private static JSONObject updateUserInfo(StubServer.Req q) {
        JSONObject u = user(q.server, q.p("userid"));
        if (u == null) {
            return fail("1007");
        }
        for (String key : new String[]{"nickName", "signature", "commonArea", "commonAreaLat"}) {
            if (q.params.containsKey(key)) {
                u.put(key, q.p(key));
            }
        }
        if (q.params.containsKey("gender")) {
            u.put("gender", "1".equals(q.p("gender")) ? 1 : 0);
        }
        if (!q.p("headPic").isEmpty()) {
            u.put("headPic", q.p("headPic"));
        }
        if (q.params.containsKey("photo")) {
            u.put("photoAlbumurl", q.p("photo"));
        }
        return ok("");
    }

    private static JSONObject sign(StubServer.Req q) {
        if (user(q.server, q.p("userid")) == null) {
            return fail("1007");
        }
        JSONObject sign = q.server.table("signs").getJSONObject(q.p("userid"));
        if (sign == null) {
            sign = obj("dates", new JSONArray(), "streak", 0, "gold", 0);
            q.server.table("signs").put(q.p("userid"), sign);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray dates = sign.getJSONArray("dates");
        if (dates.contains(today)) {
            return fail("10012");
        }
        int streak = dates.contains(day.format(c.getTime())) ? sign.getIntValue("streak") + 1 : 1;
        int gold = Math.min(streak, 5);
        dates.add(today);
        sign.put("streak", streak);
        sign.put("gold", sign.getIntValue("gold") + gold);
        return ok(String.valueOf(gold));
    }

    private static JSONObject almanac(StubServer.Req q) {
        String day = q.p("time").length() >= 10 ? q.p("time").substring(0, 10) : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int i = Math.abs(day.hashCode());
        String positive = ALMANAC[i % 10] + " " + ALMANAC[(i + 3) % 10];
        String negative = ALMANAC[(i + 5) % 10] + " " + ALMANAC[(i + 8) % 10];
        JSONArray result = new JSONArray();
        result.add(obj("positive", positive, "negative", negative, "topic", "黄历 " + day, "sdate", day));
        return ok(result);
    }

    static JSONObject create(StubServer s, String phone, String password, String nickName) {
        int id = Math.max(s.state.getIntValue("nextUserId"), 100001);
        s.state.put("nextUserId", id + 1);
        JSONObject u = newUser(String.valueOf(id), phone, password, nickName);
        s.table("users").put(u.getString("userId"), u);
        ChatPaths.newXmppAccount(u);
        return u;
    }

    private static JSONObject newUser(String id, String phone, String password, String nickName) {
        return obj("userId", id, "chatId", id, "userPhone", phone, "password", password, "headPic", DEFAULT_HEAD,
                "registerTime", now(), "status", "0", "gender", 0, "signature", "", "nickName", nickName, "isCredauth", "0",
                "creditValue", "0", "helpNum", "0", "isExecutor", "0", "applyId", "0", "commonArea", "", "commonAreaLat", "",
                "applyCount", "0", "publishCount", "0", "photoAlbumurl", "", "attribution", "", "userlabel", "",
                "homeaddress", "", "valid", "1", "verifytime", "", "invitecode", "",
                "talentInfo", obj("isRecTalent", "0", "isPubTalent", "0"));
    }

    static JSONObject byPhone(StubServer s, String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        for (Object u : s.table("users").values()) {
            if (phone.equals(((JSONObject) u).getString("userPhone"))) {
                return (JSONObject) u;
            }
        }
        return null;
    }
}
