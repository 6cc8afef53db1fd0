// Stand-in backend, task module: the task life cycle with its money moves, the feed, comments, praise, red packets, wishes, reports, complaints, appointee lists.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;
import static stubs.server.UserPaths.addMoney;
import static stubs.server.UserPaths.now;
import static stubs.server.UserPaths.user;

/**
 * Status: 1 open, 4 taken, 5 taker done, 51 confirmed, 31 cancelled open, 71 cancelled taken.
 * Money: the publisher pays the tip less the coupon at publishing; the taker gets the whole tip at
 * confirmation; cashDollor is held in the taker's depositDollor while the task runs. A red-packet
 * task (label 100) splits its tip into RED_PACKETS shares for the first grabbers. Coupons are read
 * from the state table "coupons" (couponid to a coupon with its "userid"). Merchants are users with
 * isExecutor "1", talents users with talentInfo.isRecTalent "1".
 */
class TaskPaths {

    private static final String T = "/mobileserver2.0/task/";
    /** Task-detail playback needs an absolute voice address. */
    private static final String FILES = "http://app.appserver.example:9090";
    private static final int PAGE = 15;
    private static final int SHORT_PAGE = 10;
    private static final int RED_PACKETS = 5;
    private static final String[] LABELS = {"1", "跑腿", "2", "二手", "3", "心愿", "4", "牵线", "5", "表白", "6", "学习",
            "7", "技能", "8", "其他", "9", "快递", "100", "红包"};
    private static final String[] EXPRESSES = {"顺丰速运", "中通快递", "圆通速递", "韵达快递", "申通快递", "EMS"};
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        if (!s.state.containsKey("expresses")) {
            for (int i = 0; i < EXPRESSES.length; i++) {
                s.list("expresses").add(obj("express_name", EXPRESSES[i], "seqid", String.valueOf(i + 1), "express_url", "",
                        "status", i < 3 ? "1" : "0", "state", "1", "createtime", now()));
            }
            s.state.put("scrollNotice", obj("fstrobj", "", "tstrobj", ""));
        }
        s.route(T + "queryTaskLabel.do", q -> {
            JSONArray labels = new JSONArray();
            for (int i = 0; i < LABELS.length; i += 2) {
                labels.add(obj("_id", LABELS[i], "labelid", LABELS[i], "labelName", LABELS[i + 1], "squareIconUrl", "task_type",
                        "roundIconUrl", "task_type", "labelIconUrl", "task_type", "createTime", "2001-01-01 00:00:00",
                        "isScreen", "1", "isTask", "1", "sort", String.valueOf(i / 2)));
            }
            return ok(labels);
        });
        s.route(T + "queryHomeScrollNotice.do", q -> ok(q.server.state.getJSONObject("scrollNotice")));
        s.route(T + "queryTaskByWhereList.do", TaskPaths::feed);
        s.route(T + "querySingleTask.do", q -> {
            JSONObject t = task(q, "taskid");
            return t == null ? fail("4014") : ok(view(q.server, t, q.p("lookid")));
        });
        s.route(T + "queryUserTaskList.do", TaskPaths::userTasks);
        s.route(T + "queryTaskPraiseList.do", q -> ok(rows(q, "taskPraises", "thumbId")));
        s.route(T + "queryTaskCommentList.do", q -> ok(rows(q, "taskComments", "commentId")));
        s.route(T + "addTaskComment.do", TaskPaths::addComment);
        s.route(T + "deleteTaskComment.do", q -> {
            boolean gone = q.server.list("taskComments").removeIf(c -> q.p("commentId").equals(((JSONObject) c).getString("commentId"))
                    || q.p("commentId").equals(((JSONObject) c).getString("parentId")));
            return gone ? ok("") : fail("4010");
        });
        s.route(T + "taskPraise.do", TaskPaths::praise);
        s.route(T + "updateHiddenTask.do", q -> {
            JSONObject t = task(q, "taskid");
            if (t == null) {
                return fail("4014");
            }
            if (!t.getString("ishidden").contains(q.p("status"))) {
                t.put("ishidden", t.getString("ishidden") + q.p("status"));
            }
            return ok("");
        });
        s.route(T + "insertTask.do", TaskPaths::insert);
        s.route(T + "applyTask.do", TaskPaths::take);
        s.route(T + "getRedPacket.do", TaskPaths::redPacket);
        s.route(T + "redPacketRankList.jsp", TaskPaths::rankPage);
        s.route(T + "confirmTask.do", TaskPaths::done);
        s.route(T + "confirmTaskByPublisher.do", TaskPaths::confirm);
        s.route(T + "cancelTask.do", q -> cancel(q, false));
        s.route(T + "cancelTaskByPublisher.do", q -> cancel(q, true));
        s.route(T + "insertTaskCancel.do", q -> UserPaths.record(q, "taskCancels", "taskid", "publishid", "cancelpesonid", "cancelreason", "taskstatus"));
        s.route(T + "insertTaskJudge.do", TaskPaths::judge);
        s.route(T + "insertUserWishList.do", q -> {
            if (user(q.server, q.p("userid")) == null) {
                return fail("1007");
            }
            q.server.list("wishes").add(obj("_id", newId(), "createtime", now(), "retext", q.p("retext"),
                    "isanonymous", q.p("isAnonymous"), "userid", q.p("userid")));
            return ok("");
        });
        s.route(T + "queryUserWishList.do", TaskPaths::wishes);
        s.route(T + "addReport.do", q -> UserPaths.record(q, "reports", "reportid", "reportitemid", "retext", "retype"));
        s.route(T + "insertTaskComplaint.do", q -> {
            for (Object c : q.server.list("complaints")) {
                if (q.p("taskid").equals(((JSONObject) c).getString("taskid")) && q.p("comuserid").equals(((JSONObject) c).getString("comuserid"))) {
                    return fail("4031");
                }
            }
            return UserPaths.record(q, "complaints", "taskid", "comuserid", "comphone", "complainttext", "resuserid", "resphone");
        });
        s.route(T + "queryTaskExpressinfoList.do", q -> ok(q.server.list("expresses")));
        s.route(T + "queryTaskCommercialTenantList.do", q -> people(q, false));
        s.route(T + "queryTaskTalentList.do", q -> people(q, true));
    }

    private static JSONObject insert(StubServer.Req q) {
        StubServer s = q.server;
        JSONObject u = user(s, q.p("publisherid"));
        if (u == null) {
            return fail("1007");
        }
        BigDecimal tip = num(q.p("paynum"));
        if (q.p("taskdesc").trim().isEmpty() || tip.signum() < 0 || q.p("tasklabel").isEmpty()) {
            return fail("4001");
        }
        JSONObject coupon = null;
        BigDecimal off = BigDecimal.ZERO;
        if ("1".equals(q.p("iscoupuse")) && !q.p("couponId").isEmpty()) {
            coupon = s.table("coupons").getJSONObject(q.p("couponId"));
            if (coupon == null || !q.p("publisherid").equals(coupon.getString("userid")) || !"0".equals(coupon.getString("status"))) {
                return fail("4010");
            }
            off = num(coupon.getString("couponnum")).min(tip);
        }
        BigDecimal paid = tip.subtract(off);
        if (UserPaths.available(u).compareTo(paid) < 0) {
            return fail("4004");
        }
        boolean redPacket = "100".equals(q.p("tasklabel"));
        if (redPacket && tip.movePointRight(2).intValue() < 1) {
            return fail("4044");
        }
        String id = newId();
        if (coupon != null) {
            coupon.put("status", "1");
        }
        addMoney(s, u, "balance", paid.negate(), 1, id);
        int seq = s.state.getIntValue("nextTaskSeq") + 1;
        s.state.put("nextTaskSeq", seq);
        String audio = q.p("audiofileurl");
        JSONObject t = obj("_id", id, "seq", seq, "taskdesc", q.p("taskdesc"), "publisherid", q.p("publisherid"), "receiptorid", "",
                "paynum", q.p("paynum"), "createtime", now(), "finishtime", "", "updatetime", now(),
                "tasklng_lat", "[" + q.p("lat") + "," + q.p("lng") + "]", "taskstatus", "1", "tasklabel", q.p("tasklabel"),
                "audiofileurl", audio.isEmpty() || audio.startsWith("http") ? audio : FILES + audio, "picfileurl", q.p("picfileurl"),
                "prodctprice", q.p("prodctprice"), "city", q.p("city"), "rescore", "", "applynum", "0", "ishidden", "", "adverturl", "",
                "cashDollor", q.p("cashDollor").isEmpty() ? "0" : q.p("cashDollor"), "urgentId", (int) num(q.p("urgentId")).doubleValue(),
                "users", q.p("users"), "paid", paid.toPlainString(), "couponId", coupon == null ? "" : q.p("couponId"),
                "expressId", q.p("expressId"), "expressReceiptor", q.p("expressReceiptor"), "_province", q.p("_province"),
                "_city", q.p("_city"), "_area", q.p("_area"), "_school", q.p("_school"), "grabs", new JSONArray());
        if (redPacket) {
            t.put("packets", packets(tip));
        }
        s.table("tasks").put(id, t);
        count(u, "publishCount");
        return ok("");
    }

    private static JSONObject take(StubServer.Req q) {
        StubServer s = q.server;
        JSONObject t = task(q, "taskid");
        JSONObject u = user(s, q.p("receiptorid"));
        if (t == null) {
            return fail("4014");
        }
        if (u == null) {
            return fail("1007");
        }
        if (!"1".equals(t.getString("taskstatus")) || "100".equals(t.getString("tasklabel"))) {
            return fail(t.getString("receiptorid").isEmpty() ? "4013" : "4015");
        }
        String me = q.p("receiptorid");
        if (me.equals(t.getString("publisherid")) || !t.getString("users").isEmpty() && !t.getString("users").equals(me)) {
            return fail("4016");
        }
        BigDecimal cash = num(t.getString("cashDollor"));
        if (UserPaths.available(u).compareTo(cash) < 0) {
            return fail("4038");
        }
        if (cash.signum() > 0) {
            addMoney(s, u, "depositDollor", cash, 17, t.getString("_id"));
            s.list("deposits").add(obj("createtime", now(), "dollor", cash.toPlainString(), "taskid", t.getString("_id"), "userid", me,
                    "state", 0, "taskinfo", obj("taskdesc", t.getString("taskdesc"), "tasklabel", t.getString("tasklabel"),
                            "publisherid", t.getString("publisherid"), "createtime", t.getString("createtime"))));
        }
        t.put("taskstatus", "4");
        t.put("receiptorid", me);
        t.put("updatetime", now());
        count(u, "applyCount");
        return ok("");
    }

    private static JSONObject done(StubServer.Req q) {
        JSONObject t = task(q, "taskid");
        if (t == null) {
            return fail("4014");
        }
        if (!q.p("userid").equals(t.getString("receiptorid"))) {
            return fail("4018");
        }
        if (!"4".equals(t.getString("taskstatus"))) {
            return fail("4023");
        }
        t.put("taskstatus", "5");
        t.put("updatetime", now());
        return ok(obj("strobj", "5"));
    }

    private static JSONObject confirm(StubServer.Req q) {
        JSONObject t = task(q, "taskid");
        if (t == null) {
            return fail("4014");
        }
        if (!q.p("publisherid").equals(t.getString("publisherid"))) {
            return fail("4010");
        }
        if (!"5".equals(t.getString("taskstatus"))) {
            return fail("4023");
        }
        t.put("taskstatus", "51");
        t.put("finishtime", now());
        t.put("updatetime", now());
        JSONObject taker = user(q.server, t.getString("receiptorid"));
        if (taker != null) {
            addMoney(q.server, taker, "balance", num(t.getString("paynum")), 2, t.getString("_id"));
        }
        release(q.server, t);
        return ok(obj("strobj", "51"));
    }

    /** Open tasks (cancelTask) or taken ones (cancelTaskByPublisher): the paid tip goes back, the coupon is free again. */
    private static JSONObject cancel(StubServer.Req q, boolean taken) {
        StubServer s = q.server;
        JSONObject t = task(q, "taskid");
        if (t == null) {
            return fail("4014");
        }
        String status = t.getString("taskstatus");
        if (taken && !q.p("publisherid").equals(t.getString("publisherid"))) {
            return fail("4009");
        }
        if (taken ? !"4".equals(status) && !"5".equals(status) : !"1".equals(status)) {
            return fail("4008");
        }
        BigDecimal back = num(t.getString("paid"));
        if (t.containsKey("packets")) {
            BigDecimal left = BigDecimal.ZERO;
            for (Object p : t.getJSONArray("packets")) {
                left = left.add(num((String) p));
            }
            back = back.min(left);
            t.getJSONArray("packets").clear();
        }
        JSONObject publisher = user(s, t.getString("publisherid"));
        if (publisher != null) {
            addMoney(s, publisher, "balance", back, 5, t.getString("_id"));
        }
        JSONObject coupon = s.table("coupons").getJSONObject(t.getString("couponId"));
        if (coupon != null) {
            coupon.put("status", "0");
        }
        if (taken) {
            release(s, t);
            t.put("cancelreason", q.p("reason"));
        }
        t.put("taskstatus", taken ? "71" : "31");
        t.put("updatetime", now());
        return ok("");
    }

    private static JSONObject judge(StubServer.Req q) {
        JSONObject t = task(q, "taskid");
        if (t == null) {
            return fail("4014");
        }
        if (!"51".equals(t.getString("taskstatus"))) {
            return fail("4023");
        }
        JSONObject j = t.getJSONObject("taskJudge");
        if (j == null) {
            j = obj("taskid", t.getString("_id"), "publisherid", t.getString("publisherid"), "pubscore", "", "pubcomment", "",
                    "receiptorid", t.getString("receiptorid"), "rescore", "", "recomment", "", "createtime", now());
            t.put("taskJudge", j);
        }
        String side = "0".equals(q.p("state")) ? "pub" : "re";
        j.put(side + "score", q.p("judgeScore"));
        j.put(side + "comment", q.p("judgeText"));
        if ("re".equals(side)) {
            t.put("rescore", q.p("judgeScore"));
        }
        return ok("");
    }

    private static JSONObject redPacket(StubServer.Req q) {
        StubServer s = q.server;
        JSONObject t = task(q, "taskid");
        JSONObject u = user(s, q.p("receiptorid"));
        if (t == null) {
            return fail("4014");
        }
        if (!"100".equals(t.getString("tasklabel"))) {
            return fail("4042");
        }
        if (!q.p("publisherid").equals(t.getString("publisherid"))) {
            return fail("4041");
        }
        if (u == null) {
            return fail("1007");
        }
        String had = grabbed(t, q.p("receiptorid"));
        if (had != null) {
            JSONObject reply = fail("4040");
            reply.put("result", obj("getDollor", had));
            return reply;
        }
        JSONArray packets = t.getJSONArray("packets");
        if (!"1".equals(t.getString("taskstatus")) || packets == null || packets.isEmpty() || q.p("receiptorid").equals(t.getString("publisherid"))) {
            return fail("4043");
        }
        String dollor = (String) packets.remove(0);
        t.getJSONArray("grabs").add(obj("userid", q.p("receiptorid"), "dollor", dollor, "createtime", now()));
        addMoney(s, u, "balance", num(dollor), 15, t.getString("_id"));
        if (packets.isEmpty()) {
            t.put("taskstatus", "51");
            t.put("finishtime", now());
        }
        return ok(obj("getDollor", dollor));
    }

    /** The red-packet rank list page: grabbers by amount, largest first. */
    private static JSONObject rankPage(StubServer.Req q) {
        JSONObject t = task(q, "taskid");
        List<JSONObject> grabs = new ArrayList<>();
        for (int i = 0; t != null && i < t.getJSONArray("grabs").size(); i++) {
            grabs.add(t.getJSONArray("grabs").getJSONObject(i));
        }
        grabs.sort(Comparator.comparing((JSONObject g) -> num(g.getString("dollor"))).reversed());
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><ol>");
        for (JSONObject g : grabs) {
            JSONObject u = user(q.server, g.getString("userid"));
            String name = u == null ? g.getString("userid") : u.getString("nickName");
            html.append("<li>").append(name.replace("&", "&amp;").replace("<", "&lt;")).append(" ").append(g.getString("dollor")).append("元</li>");
        }
        return obj(StubServer.HTML, html.append("</ol></body></html>").toString());
    }

    private static JSONObject feed(StubServer.Req q) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : q.server.table("tasks").values()) {
            JSONObject t = (JSONObject) o;
            String status = t.getString("taskstatus");
            if (!"31".equals(status) && !"71".equals(status) && (q.p("label").isEmpty() || q.p("label").equals(t.getString("tasklabel")))
                    && (!"2".equals(q.p("searchkey")) || "1".equals(status))) {
                found.add(t);
            }
        }
        Comparator<JSONObject> order = Comparator.comparing((JSONObject t) -> -t.getLongValue("seq"));
        double[] here = point(q.p("lat") + "," + q.p("lng"));
        if ("1".equals(q.p("searchkey")) && here != null) {
            order = Comparator.comparing((JSONObject t) -> metres(here, point(t.getString("tasklng_lat")))).thenComparing(order);
        } else if ("3".equals(q.p("searchkey"))) {
            order = Comparator.comparing((JSONObject t) -> num(t.getString("paynum"))).reversed().thenComparing(order);
        } else if ("4".equals(q.p("searchkey"))) {
            order = Comparator.comparing((JSONObject t) -> -count(q.server, "taskPraises", t) - count(q.server, "taskComments", t)).thenComparing(order);
        }
        found.sort(order);
        return ok(views(q, page(found, q.p("currpage"), PAGE)));
    }

    /** status "1": published by userid, "2": taken by userid; less the ones that side hid. */
    private static JSONObject userTasks(StubServer.Req q) {
        boolean published = "1".equals(q.p("status"));
        List<JSONObject> found = new ArrayList<>();
        for (Object o : q.server.table("tasks").values()) {
            JSONObject t = (JSONObject) o;
            if (q.p("userid").equals(t.getString(published ? "publisherid" : "receiptorid"))
                    && !t.getString("ishidden").contains(published ? "0" : "1")) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparing((JSONObject t) -> -t.getLongValue("seq")));
        return ok(views(q, page(found, q.p("currpage"), PAGE)));
    }

    private static JSONArray views(StubServer.Req q, List<JSONObject> tasks) {
        JSONArray result = new JSONArray();
        for (JSONObject t : tasks) {
            result.add(view(q.server, t, q.p("lookid")));
        }
        return result;
    }

    /** A task as the app parses it, with its users, counts and what the viewer liked and grabbed. */
    private static JSONObject view(StubServer s, JSONObject t, String lookid) {
        JSONObject v = t.clone();
        v.put("thumbCount", String.valueOf(count(s, "taskPraises", t)));
        v.put("retextCount", String.valueOf(count(s, "taskComments", t)));
        v.put("isLookThumb", praiseOf(s, t.getString("_id"), lookid) == null ? "0" : "1");
        String got = grabbed(t, lookid);
        v.put("getdollor", got == null ? "0" : got);
        JSONObject publisher = user(s, t.getString("publisherid"));
        if (publisher != null) {
            v.put("taskUser", UserPaths.view(publisher, false));
        }
        JSONObject taker = user(s, t.getString("receiptorid"));
        if (taker != null) {
            v.put("recUser", UserPaths.view(taker, false));
        }
        return v;
    }

    private static JSONObject addComment(StubServer.Req q) {
        if (task(q, "taskId") == null) {
            return fail("4014");
        }
        if (user(q.server, q.p("userId")) == null) {
            return fail("1007");
        }
        if (q.p("retext").trim().isEmpty()) {
            return fail("4001");
        }
        String id = newId();
        q.server.list("taskComments").add(obj("commentId", id, "taskId", q.p("taskId"), "userId", q.p("userId"),
                "commentUserId", q.p("commentUserId"), "parentId", q.p("commentId"), "retext", q.p("retext"), "createtime", now()));
        return ok(obj("commentId", id));
    }

    private static JSONObject praise(StubServer.Req q) {
        if (task(q, "taskId") == null) {
            return fail("4014");
        }
        if (user(q.server, q.p("userId")) == null) {
            return fail("1007");
        }
        JSONObject mine = praiseOf(q.server, q.p("taskId"), q.p("userId"));
        if ("1".equals(q.p("operationType")) && mine == null) {
            q.server.list("taskPraises").add(obj("thumbId", newId(), "taskId", q.p("taskId"), "userId", q.p("userId"), "createtime", now()));
        } else if ("2".equals(q.p("operationType")) && mine != null) {
            q.server.list("taskPraises").remove(mine);
        }
        return ok("");
    }

    /** A task's praises or comments, oldest first, with their users: {resultList, totalCount}. */
    private static JSONObject rows(StubServer.Req q, String list, String idKey) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : q.server.list(list)) {
            if (q.p("taskId").equals(((JSONObject) o).getString("taskId"))) {
                found.add((JSONObject) o);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject r : page(found, q.p("currpage"), SHORT_PAGE)) {
            JSONObject row = obj(idKey, r.getString(idKey), "parentId", r.getString("parentId"), "retext", r.getString("retext"),
                    "createtime", r.getString("createtime"));
            JSONObject u = user(q.server, r.getString("userId"));
            JSONObject replied = user(q.server, r.getString("commentUserId") == null ? "" : r.getString("commentUserId"));
            if (u != null) {
                row.put("user", UserPaths.view(u, false));
            }
            if (replied != null) {
                row.put("commentedUser", UserPaths.view(replied, false));
            }
            result.add(row);
        }
        return obj("resultList", result, "totalCount", found.size());
    }

    private static JSONObject wishes(StubServer.Req q) {
        List<JSONObject> all = new ArrayList<>();
        for (Object w : q.server.list("wishes")) {
            all.add(0, (JSONObject) w);
        }
        JSONArray result = new JSONArray();
        for (JSONObject w : page(all, q.p("currpage"), SHORT_PAGE)) {
            JSONObject row = w.clone();
            JSONObject u = user(q.server, w.getString("userid"));
            if (u != null) {
                row.put("user", UserPaths.view(u, false));
            }
            result.add(row);
        }
        return ok(result);
    }

    /** Merchants or talents to appoint: name filter (searchKey), ordered by distance (cardId "0") or credit ("1"). */
    private static JSONObject people(StubServer.Req q, boolean talents) {
        double[] here = point(q.p("lat") + "," + q.p("lng"));
        List<JSONObject> found = new ArrayList<>();
        for (Object o : q.server.table("users").values()) {
            JSONObject u = (JSONObject) o;
            JSONObject talent = u.getJSONObject("talentInfo");
            boolean is = talents ? talent != null && "1".equals(talent.getString("isRecTalent")) : "1".equals(u.getString("isExecutor"));
            if (is && u.getString("nickName").contains(q.p("searchKey"))) {
                JSONObject row = UserPaths.view(u, false);
                row.put("distance", String.valueOf(Math.round(metres(here, point(u.getString("commonAreaLat"))))));
                found.add(row);
            }
        }
        found.sort("1".equals(q.p("cardId")) ? Comparator.comparing((JSONObject u) -> -num(u.getString("creditValue")).doubleValue())
                : Comparator.comparing((JSONObject u) -> Double.parseDouble(u.getString("distance"))));
        return ok(page(found, q.p("currpage"), PAGE));
    }

    /** Releases the taker's held deposit. */
    private static void release(StubServer s, JSONObject t) {
        JSONObject taker = user(s, t.getString("receiptorid"));
        BigDecimal cash = num(t.getString("cashDollor"));
        if (taker == null || cash.signum() <= 0) {
            return;
        }
        addMoney(s, taker, "depositDollor", cash.negate(), 16, t.getString("_id"));
        for (Object d : s.list("deposits")) {
            if (t.getString("_id").equals(((JSONObject) d).getString("taskid"))) {
                ((JSONObject) d).put("state", 1);
            }
        }
    }

    /** The tip in RED_PACKETS random shares of at least a cent each. */
    private static JSONArray packets(BigDecimal tip) {
        int cents = tip.movePointRight(2).intValue();
        int n = Math.min(RED_PACKETS, cents);
        JSONArray shares = new JSONArray();
        for (int i = 0, rest = cents - n; i < n; i++) {
            int extra = i == n - 1 ? rest : RANDOM.nextInt(2 * rest / (n - i) + 1);
            extra = Math.min(extra, rest);
            rest -= extra;
            shares.add(BigDecimal.valueOf(1 + extra, 2).toPlainString());
        }
        return shares;
    }

    private static String grabbed(JSONObject t, String userid) {
        JSONArray grabs = t.getJSONArray("grabs");
        for (int i = 0; grabs != null && i < grabs.size(); i++) {
            if (grabs.getJSONObject(i).getString("userid").equals(userid)) {
                return grabs.getJSONObject(i).getString("dollor");
            }
        }
        return null;
    }

    private static JSONObject praiseOf(StubServer s, String taskId, String userId) {
        for (Object o : s.list("taskPraises")) {
            JSONObject p = (JSONObject) o;
            if (taskId.equals(p.getString("taskId")) && userId.equals(p.getString("userId"))) {
                return p;
            }
        }
        return null;
    }

    private static int count(StubServer s, String list, JSONObject t) {
        int n = 0;
        for (Object o : s.list(list)) {
            if (t.getString("_id").equals(((JSONObject) o).getString("taskId"))) {
                n++;
            }
        }
        return n;
    }

    private static void count(JSONObject u, String field) {
        u.put(field, String.valueOf(u.getIntValue(field) + 1));
    }

    private static JSONObject task(StubServer.Req q, String key) {
        return q.server.table("tasks").getJSONObject(q.p(key));
    }

    private static <T> List<T> page(List<T> all, String currpage, int size) {
        int from = (Math.max(1, currpage.matches("\\d+") ? Integer.parseInt(currpage) : 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static BigDecimal num(String text) {
        try {
            return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** "lat,lng" or "[lat,lng]" as numbers, or null. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.replace("[", "").replace("]", "").split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres; 0 when a point is unknown. */
    private static double metres(double[] a, double[] b) {
        if (a == null || b == null) {
            return 0;
        }
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
