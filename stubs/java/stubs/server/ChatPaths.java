// Stand-in backend, friends/chat module: friends and requests, remarks, blacklist, nearby people, chat red packets, client versions, XMPP accounts.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.module.im.config.ImVariableDefine;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class ChatPaths {

    private static final String C = "/mobileserver2.0/chat/";
    private static final String F = "/mobileserver2.0/friend/";
    private static final String P = "/mobileserver2.0/coupon/";
    private static final long PACKET_LIFE = 24 * 60 * 60 * 1000L;

    static void register(StubServer s) {
        s.route(C + "queryFriendList.do", q -> {
            JSONArray result = new JSONArray();
            JSONObject mine = friends(q.server, q.p("userId"));
            for (String id : mine.keySet()) {
                JSONObject f = UserPaths.view(UserPaths.user(q.server, id), false);
                f.put("remark", mine.getString(id));
                result.add(f);
            }
            return ok(result);
        });
        s.route(C + "searchUser.do", q -> {
            JSONObject u = UserPaths.user(q.server, q.p("keyWord"));
            return ok(withRelation(q, u != null ? u : UserPaths.byPhone(q.server, q.p("keyWord")), q.caller));
        });
        s.route(C + "queryAddressBookFriend.do", q -> {
            JSONArray result = new JSONArray();
            for (String phone : q.p("userPhone").split(",")) {
                JSONObject u = UserPaths.byPhone(q.server, phone);
                if (u != null && !u.getString("userId").equals(q.p("userId"))) {
                    result.addAll(withRelation(q, u, q.p("userId")));
                }
            }
            return ok(result);
        });
        s.route(C + "friendApply.do", ChatPaths::apply);
        s.route(C + "queryFriendApplyList.do", q -> {
            JSONArray applicants = new JSONArray();
            for (Object a : q.server.list("friendApplies")) {
                if (q.p("userId").equals(((JSONObject) a).getString("invitedId"))) {
                    applicants.add(UserPaths.view(UserPaths.user(q.server, ((JSONObject) a).getString("proposerId")), false));
                }
            }
            return ok("1".equals(q.p("resultType")) ? obj("totalCount", applicants.size()) : obj("resultList", applicants));
        });
        s.route(C + "agreeFriendApply.do", q -> {
            if (takeApply(q.server, q.p("applyId"), q.p("userId")) == null) {
                return fail("3007");
            }
            if ("0".equals(q.p("operate"))) {
                takeApply(q.server, q.p("userId"), q.p("applyId"));
                friends(q.server, q.p("userId")).put(q.p("applyId"), "");
                friends(q.server, q.p("applyId")).put(q.p("userId"), "");
            }
            return ok("");
        });
        s.route(C + "deleteFriend.do", q -> {
            friends(q.server, q.p("userId")).remove(q.p("friendId"));
            friends(q.server, q.p("friendId")).remove(q.p("userId"));
            return ok("");
        });
        s.route(C + "modifyRemark.do", q -> {
            JSONObject mine = friends(q.server, q.p("userId"));
            if (!mine.containsKey(q.p("friendId"))) {
                return fail("3007");
            }
            mine.put(q.p("friendId"), q.p("remark"));
            return ok("");
        });
        s.route(F + "queryFriendBlackByUserIdList.do", q -> {
            JSONArray from = new JSONArray();
            JSONArray to = new JSONArray();
            for (Object o : q.server.list("blacks")) {
                JSONObject b = (JSONObject) o;
                if (q.p("formUserId").equals(b.getString("formUserId"))) {
                    from.add(b.getString("toUserId"));
                } else if (q.p("formUserId").equals(b.getString("toUserId"))) {
                    to.add(b.getString("formUserId"));
                }
            }
            return ok(obj("fromUser", from, "toUser", to));
        });
        s.route(F + "addFriendBlack.do", q -> {
            if (black(q.server, q.p("formUserId"), q.p("toUserId"), false)) {
                return fail("3006");
            }
            if (UserPaths.user(q.server, q.p("toUserId")) == null) {
                return fail("3007");
            }
            q.server.list("blacks").add(obj("formUserId", q.p("formUserId"), "toUserId", q.p("toUserId")));
            return ok("");
        });
        s.route(F + "deleteFriendBlackByUserId.do", q -> {
            black(q.server, q.p("formUserId"), q.p("toUserId"), true);
            return ok("");
        });
        s.route("/mobileserver2.0/user/queryUserNearby.do", ChatPaths::nearby);
        s.route(P + "chatSendCoupon.do", ChatPaths::sendPacket);
        s.route(P + "queryCouponInfo.do", q -> {
            JSONObject c = packet(q.server, q.p("couponid"));
            if (c == null) {
                return fail("4043");
            }
            JSONObject info = c.clone();
            info.put("sendUser", UserPaths.view(UserPaths.user(q.server, c.getString("sendUserid")), false));
            info.put("collectUser", UserPaths.view(UserPaths.user(q.server, c.getString("collectUserid")), false));
            return ok(info);
        });
        s.route(P + "chatCollectCoupon.do", q -> {
            JSONObject c = packet(q.server, q.p("couponid"));
            if (c != null && "2".equals(c.getString("couponStatus"))) {
                return fail("4040");
            }
            if (c == null || !"1".equals(c.getString("couponStatus")) || !q.p("collectUserid").equals(c.getString("collectUserid"))) {
                return fail("4043");
            }
            UserPaths.move(q.server, c.getString("collectUserid"), "balance", c.getBigDecimal("couponBlance"), 13, c.getString("sendUserid"), "");
            c.put("couponStatus", "2");
            return ok("");
        });
        s.route("/mobileserver2.0/task/queryUserCurVersion.do", q -> {
            String version = q.server.table("versions").getString(q.p("userid"));
            return ok(obj("strobj", version == null ? "" : version));
        });
    }

    /** The user's friends, friend id to remark. */
    static JSONObject friends(StubServer s, String userId) {
        JSONObject f = s.table("friends").getJSONObject(userId);
        if (f == null) {
            f = new JSONObject();
            s.table("friends").put(userId, f);
        }
        return f;
    }

    /** With stub.xmpp.register=true, gives the user an account (or a new password) on the local prosody (config stub.xmpp.config). */
    static void xmppAccount(JSONObject u) {
        prosodyctl("register", u.getString("chatId"), ImVariableDefine.Xmpp.DOMAIN, u.getString("password"));
    }

    /** As xmppAccount for a user just created: an account left on prosody by an earlier server run goes first, with its offline messages. */
    static void newXmppAccount(JSONObject u) {
        prosodyctl("deluser", u.getString("chatId") + "@" + ImVariableDefine.Xmpp.DOMAIN);
        xmppAccount(u);
    }

    private static void prosodyctl(String command, String... args) {
        if (!Boolean.getBoolean("stub.xmpp.register")) {
            return;
        }
        String config = new File(System.getProperty("stub.xmpp.config", "stubs/prosody/prosody.cfg.lua")).getAbsolutePath();
        List<String> line = new ArrayList<>(Arrays.asList("prosodyctl", "--config", config, command));
        line.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            if (p.waitFor() != 0 && "register".equals(command)) {
                StubServer.log("prosodyctl register " + args[0] + " failed with " + p.exitValue());
            }
        } catch (IOException | InterruptedException e) {
            StubServer.log("prosodyctl " + command + " " + args[0] + " failed: " + e);
        }
    }

    /** The user as a search row: isFriend "1" friend, "2" asked by me, "0" neither. */
    private static JSONArray withRelation(StubServer.Req q, JSONObject u, String me) {
        JSONArray result = new JSONArray();
        if (u != null) {
            JSONObject v = UserPaths.view(u, false);
            String id = u.getString("userId");
            v.put("isFriend", friends(q.server, me).containsKey(id) ? "1" : pending(q.server, me, id) ? "2" : "0");
            result.add(v);
        }
        return result;
    }

    private static boolean pending(StubServer s, String proposer, String invited) {
        for (Object a : s.list("friendApplies")) {
            if (proposer.equals(((JSONObject) a).getString("proposerId")) && invited.equals(((JSONObject) a).getString("invitedId"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject apply(StubServer.Req q) {
        String from = q.p("proposerId");
        String to = q.p("invitedId");
        if (UserPaths.user(q.server, from) == null || UserPaths.user(q.server, to) == null || from.equals(to)) {
            return fail("1007");
        }
        if (friends(q.server, from).containsKey(to)) {
            return fail("3003");
        }
        if (pending(q.server, from, to)) {
            return fail("3001");
        }
        q.server.list("friendApplies").add(obj("proposerId", from, "invitedId", to, "createtime", UserPaths.now()));
        return ok("");
    }

    private static JSONObject takeApply(StubServer s, String proposer, String invited) {
        for (Iterator<Object> it = s.list("friendApplies").iterator(); it.hasNext(); ) {
            JSONObject a = (JSONObject) it.next();
            if (proposer.equals(a.getString("proposerId")) && invited.equals(a.getString("invitedId"))) {
                it.remove();
                return a;
            }
        }
        return null;
    }

    /** Whether from has blacklisted to; with remove, that entry is dropped. */
    private static boolean black(StubServer s, String from, String to, boolean remove) {
        for (Iterator<Object> it = s.list("blacks").iterator(); it.hasNext(); ) {
            JSONObject b = (JSONObject) it.next();
            if (from.equals(b.getString("formUserId")) && to.equals(b.getString("toUserId"))) {
                if (remove) {
                    it.remove();
                }
                return true;
            }
        }
        return false;
    }

    /** Other users with a known position ("positionlat" or "commonAreaLat", "lat,lng"), nearest first, 10 a page. */
    private static JSONObject nearby(StubServer.Req q) {
        double[] here = latLng(q.p("position"));
        if (here == null) {
            return fail("4002");
        }
        List<JSONObject> found = new ArrayList<>();
        for (Object o : q.server.table("users").values()) {
            JSONObject u = (JSONObject) o;
            double[] there = latLng(u.getString("positionlat"));
            there = there != null ? there : latLng(u.getString("commonAreaLat"));
            boolean genderOk = "2".equals(q.p("gender")) || q.p("gender").isEmpty() || q.p("gender").equals(u.getString("gender"));
            if (there != null && genderOk && !u.getString("userId").equals(q.p("userid"))) {
                found.add(obj("_id", u.getString("userId"), "userid", u.getString("userId"), "distance", Math.round(meters(here, there)),
                        "createtime", u.getString("registerTime"), "user", UserPaths.view(u, false)));
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        return ok(WalletPaths.page(found, q.p("currpage"), 10));
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JSONObject sendPacket(StubServer.Req q) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.p("couponBalance"));
        } catch (NumberFormatException e) {
            return fail("4044");
        }
        if (amount.signum() <= 0 || UserPaths.user(q.server, q.p("collectUserid")) == null) {
            return fail("4044");
        }
        if (!UserPaths.move(q.server, q.p("sendUserid"), "balance", amount.negate(), 12, q.p("collectUserid"), "")) {
            return fail("4039");
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        q.server.table("chatCoupons").put(id, obj("_id", id, "sendUserid", q.p("sendUserid"), "collectUserid", q.p("collectUserid"),
                "couponDesc", q.p("couponDesc"), "couponBlance", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                "sendTime", UserPaths.now(), "sent", System.currentTimeMillis(), "couponStatus", "1"));
        return ok(obj("strobj", id));
    }

    /** The red packet; one left unopened for a day expires ("3") and goes back to its sender. */
    private static JSONObject packet(StubServer s, String id) {
        JSONObject c = s.table("chatCoupons").getJSONObject(id);
        if (c != null && "1".equals(c.getString("couponStatus")) && System.currentTimeMillis() - c.getLongValue("sent") > PACKET_LIFE) {
            c.put("couponStatus", "3");
            UserPaths.move(s, c.getString("sendUserid"), "balance", c.getBigDecimal("couponBlance"), 14, c.getString("collectUserid"), "");
        }
        return c;
    }
}
