// Stand-in backend, show module: types and brands, show lists and details, posting with image uploads, comments, praise, rewards, hiding.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class ShowPaths {

    private static final String S = "/mobileshow/show/";
    /** The file host the app prefixes relative paths with; show images, heads and voice go out absolute. */
    private static final String FILES = "http://app.appserver.example:9090";
    private static final String[] TYPES = {"穿搭", "每天都要美美的", "美食", "吃货的日常", "萌宠", "家里的小可爱", "旅行", "在路上的风景"};
    private static final int[] TYPE_COLORS = {0xF06292, 0xFFB74D, 0x81C784, 0x64B5F6};

    static void register(StubServer s) throws IOException {
        if (!s.state.containsKey("showTypes")) {
            JSONArray types = s.list("showTypes");
            for (int i = 0; i < TYPES.length; i += 2) {
                types.add(obj("_id", String.valueOf(i / 2 + 1), "title", TYPES[i], "desc", TYPES[i + 1], "img", "/showtype/" + (i / 2 + 1) + ".png",
                        "createTime", UserPaths.now(), "enableFilter", 1, "enablePub", 1));
            }
            JSONArray brands = s.list("showBrands");
            for (String brand : new String[]{"品牌A", "品牌B", "品牌C"}) {
                brands.add(obj("_id", newId(), "title", brand, "desc", "", "link", "", "picId", "", "hot", 0, "extend", "", "version", 1));
            }
        }
        for (int i = 0; i < TYPE_COLORS.length; i++) {
            s.placeholder("/showtype/" + (i + 1) + ".png", 160, 160, new Color(TYPE_COLORS[i]));
        }
        s.route(S + "queryShowTypes.do", q -> ok(q.server.list("showTypes")));
        s.route(S + "queryShowBrandList.do", q -> ok(q.server.list("showBrands")));
        s.route(S + "uploadShowImage.do", ShowPaths::uploadImages);
        s.route(S + "addShow.do", ShowPaths::addShow);
        s.route(S + "queryShowList.do", ShowPaths::queryShowList);
        s.route(S + "queryUserShowList.do", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject show : newest(q.server)) {
                if (q.p("userId").equals(show.getString("userId"))) {
                    result.add(view(q.server, show));
                }
            }
            return ok(page(result, q));
        });
        s.route(S + "queryShowDetails.do", q -> {
            String id = q.p("showId");
            JSONObject reward = q.p("rewardId").isEmpty() ? null : find(q.server.list("showRewards"), q.p("rewardId"));
            JSONObject show = find(q.server.list("shows"), id.isEmpty() && reward != null ? reward.getString("showId") : id);
            return show == null ? fail("0003") : ok(view(q.server, show));
        });
        s.route(S + "hiddenShow.do", q -> {
            JSONObject show = find(q.server.list("shows"), q.p("showId"));
            if (show == null || !q.p("userId").equals(show.getString("userId"))) {
                return fail("0003");
            }
            show.put("hidden", true);
            return ok("");
        });
        s.route(S + "addComment.do", ShowPaths::addComment);
        s.route(S + "queryComments.do", q -> {
            JSONArray result = new JSONArray();
            for (Object o : q.server.list("showComments")) {
                JSONObject c = (JSONObject) o;
                if (q.p("showId").equals(c.getString("showId"))) {
                    result.add(obj("_id", c.getString("_id"), "content", c.getString("content"), "createTime", c.getString("createTime"),
                            "showId", c.getString("showId"), "parentId", c.getString("parentId"),
                            "commentUser", brief(q.server, c.getString("userId")), "commentedUser", brief(q.server, c.getString("commentedUserId"))));
                }
            }
            return ok(page(result, q));
        });
        s.route(S + "removeComment.do", q -> {
            JSONObject c = find(q.server.list("showComments"), q.p("commentId"));
            if (c == null || !q.p("showId").equals(c.getString("showId"))) {
                return fail("0003");
            }
            q.server.list("showComments").remove(c);
            return ok("");
        });
        s.route(S + "addPraise.do", q -> {
            JSONObject show = find(q.server.list("shows"), q.p("showId"));
            if (show == null || UserPaths.user(q.server, q.p("userId")) == null) {
                return fail("0003");
            }
            JSONArray praises = show.getJSONArray("praises");
            if (praises.contains(q.p("userId"))) {
                return fail("1003");
            }
            praises.add(0, q.p("userId"));
            return ok("");
        });
        s.route(S + "queryPraiseUsers.do", q -> {
            JSONObject show = find(q.server.list("shows"), q.p("showId"));
            return ok(page(show == null ? new JSONArray() : users(q.server, show.getJSONArray("praises")), q));
        });
        s.route(S + "addReward.do", ShowPaths::addReward);
        s.route(S + "queryRewardUsers.do", q -> {
            JSONArray payers = new JSONArray();
            for (JSONObject r : rewards(q.server, q.p("showId"), null)) {
                if (!payers.contains(r.getString("payUserId"))) {
                    payers.add(r.getString("payUserId"));
                }
            }
            return ok(page(users(q.server, payers), q));
        });
        s.route(S + "queryRewardDetailsList.do", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject r : rewards(q.server, q.p("showId"), q.p("userId"))) {
                JSONObject v = r.clone();
                v.put("payUser", brief(q.server, r.getString("payUserId")));
                v.put("toUser", brief(q.server, r.getString("toUserId")));
                result.add(v);
            }
            return ok(page(result, q));
        });
        s.route(S + "getReward.do", q -> {
            JSONObject r = find(q.server.list("showRewards"), q.p("_id"));
            JSONObject owner = UserPaths.user(q.server, q.p("toUserId"));
            if (r == null || owner == null || r.getIntValue("state") != 0 || !q.p("toUserId").equals(r.getString("toUserId"))) {
                return fail("0003");
            }
            UserPaths.move(q.server, owner.getString("userId"), "balance", r.getBigDecimal("money"), 21, r.getString("payUserId"), "");
            r.put("state", 1);
            return ok("");
        });
    }

    /** Each stored file becomes an image record; tagsJson entries go to the image at their index. */
    private static JSONObject uploadImages(StubServer.Req q) {
        JSONArray tags = q.p("tagsJson").isEmpty() ? new JSONArray() : JSON.parseArray(q.p("tagsJson"));
        JSONArray result = new JSONArray();
        for (int i = 0; i < q.files.size(); i++) {
            JSONArray mine = new JSONArray();
            for (Object t : tags) {
                if (((JSONObject) t).getIntValue("index") == i) {
                    mine.add(t);
                }
            }
            String id = newId();
            JSONObject img = obj("_id", id, "src", q.files.get(i), "createTime", UserPaths.now(), "tags", mine);
            q.server.table("showImages").put(id, img);
            result.add(img);
        }
        return ok(result);
    }

    private static JSONObject addShow(StubServer.Req q) {
        if (UserPaths.user(q.server, q.p("userId")) == null) {
            return fail("1007");
        }
        JSONArray latLng = new JSONArray();
        for (String v : q.p("lat_lng").split(",")) {
            if (!v.trim().isEmpty()) {
                latLng.add(Double.valueOf(v.trim()));
            }
        }
        JSONArray imgIds = new JSONArray();
        for (String id : q.p("imgIds").split(",")) {
            if (q.server.table("showImages").containsKey(id)) {
                imgIds.add(id);
            }
        }
        JSONObject show = obj("_id", newId(), "userId", q.p("userId"), "type", q.p("type"), "title", q.p("title"), "desc", q.p("desc"),
                "createTime", UserPaths.now(), "provice", q.p("province"), "city", q.p("city"), "district", q.p("district"),
                "building", q.p("building"), "location", q.p("location"), "audio", q.p("audio"), "video", q.p("video"),
                "coverImg", q.p("coverImg"), "lat_lng", latLng, "imgIds", imgIds, "praises", new JSONArray(), "hidden", false);
        q.server.list("shows").add(show);
        return ok(obj("strobj", show.getString("_id")));
    }

    /** Status "1" (newest tab) lists newest first; "0" (discover and categories) most praised first. */
    private static JSONObject queryShowList(StubServer.Req q) {
        List<JSONObject> shows = newest(q.server);
        if (!"1".equals(q.p("status"))) {
            shows.sort((a, b) -> b.getJSONArray("praises").size() - a.getJSONArray("praises").size());
        }
        JSONArray result = new JSONArray();
        for (JSONObject show : shows) {
            if (q.p("showtype").isEmpty() || q.p("showtype").equals(show.getString("type"))) {
                result.add(view(q.server, show));
            }
        }
        return ok(page(result, q));
    }

    private static JSONObject addComment(StubServer.Req q) {
        if (find(q.server.list("shows"), q.p("showId")) == null || UserPaths.user(q.server, q.p("userId")) == null) {
            return fail("0003");
        }
        if (q.p("content").trim().isEmpty()) {
            return fail("0001");
        }
        String id = newId();
        q.server.list("showComments").add(obj("_id", id, "showId", q.p("showId"), "parentId", q.p("parentId"), "content", q.p("content"),
                "createTime", UserPaths.now(), "userId", q.p("userId"), "commentedUserId", q.p("commentedUserId")));
        return ok(obj("strobj", id));
    }

    /** The money leaves the giver's balance now and waits on the reward (state 0) until the owner claims it. */
    private static JSONObject addReward(StubServer.Req q) {
        JSONObject show = find(q.server.list("shows"), q.p("showId"));
        JSONObject giver = UserPaths.user(q.server, q.p("userId"));
        BigDecimal money;
        try {
            money = new BigDecimal(q.p("money"));
        } catch (NumberFormatException e) {
            return fail("0003");
        }
        if (show == null || giver == null || money.signum() <= 0) {
            return fail("0003");
        }
        if (!UserPaths.move(q.server, q.p("userId"), "balance", money.negate(), 18, show.getString("userId"), "")) {
            return fail("4004");
        }
        q.server.list("showRewards").add(0, obj("_id", newId(), "showId", show.getString("_id"), "payUserId", q.p("userId"),
                "toUserId", show.getString("userId"), "money", money, "gold", Integer.parseInt(q.p("gold").isEmpty() ? "0" : q.p("gold")),
                "createTime", UserPaths.now(), "state", 0, "type", 0));
        return ok("");
    }

    /** Shows not hidden, newest first. */
    private static List<JSONObject> newest(StubServer s) {
        List<JSONObject> shows = new ArrayList<>();
        for (Object o : s.list("shows")) {
            if (!((JSONObject) o).getBooleanValue("hidden")) {
                shows.add((JSONObject) o);
            }
        }
        Collections.reverse(shows);
        return shows;
    }

    /** Rewards on that show (any show when showId is empty), to that owner when toUserId is given, newest first. */
    private static List<JSONObject> rewards(StubServer s, String showId, String toUserId) {
        List<JSONObject> result = new ArrayList<>();
        for (Object o : s.list("showRewards")) {
            JSONObject r = (JSONObject) o;
            if ((showId.isEmpty() || showId.equals(r.getString("showId"))) && (toUserId == null || toUserId.equals(r.getString("toUserId")))) {
                result.add(r);
            }
        }
        return result;
    }

    /** A show as ShowJsonAnalysisUtils reads it: counts and reward total worked out, poster and images filled in. */
    private static JSONObject view(StubServer s, JSONObject show) {
        JSONObject v = show.clone();
        BigDecimal total = BigDecimal.ZERO;
        List<JSONObject> rewards = rewards(s, show.getString("_id"), null);
        for (JSONObject r : rewards) {
            total = total.add(r.getBigDecimal("money"));
        }
        int comments = 0;
        for (Object c : s.list("showComments")) {
            if (show.getString("_id").equals(((JSONObject) c).getString("showId"))) {
                comments++;
            }
        }
        JSONArray imgs = new JSONArray();
        for (Object id : show.getJSONArray("imgIds")) {
            JSONObject img = s.table("showImages").getJSONObject((String) id).clone();
            img.put("src", absolute(img.getString("src")));
            imgs.add(img);
        }
        v.put("rewardMoney", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        v.put("likeCount", String.valueOf(show.getJSONArray("praises").size()));
        v.put("commentCount", String.valueOf(comments));
        v.put("rewardCount", String.valueOf(rewards.size()));
        v.put("audio", absolute(show.getString("audio")));
        v.put("user", brief(s, show.getString("userId")));
        v.put("imgs", imgs);
        for (String internal : new String[]{"userId", "imgIds", "praises", "hidden"}) {
            v.remove(internal);
        }
        return v;
    }

    /** The few user fields the show screens read (an empty object for an unknown id). */
    private static JSONObject brief(StubServer s, String userId) {
        JSONObject u = UserPaths.user(s, userId);
        if (u == null) {
            return new JSONObject();
        }
        return obj("userId", u.getString("userId"), "chatId", u.getString("chatId"), "gender", u.getIntValue("gender"),
                "headPic", absolute(u.getString("headPic")), "nickName", u.getString("nickName"));
    }

    private static JSONArray users(StubServer s, JSONArray ids) {
        JSONArray result = new JSONArray();
        for (Object id : ids) {
            if (UserPaths.user(s, (String) id) != null) {
                result.add(brief(s, (String) id));
            }
        }
        return result;
    }

    /** The items of that page (page from 1, pageSize 10 unless given). */
    private static JSONArray page(JSONArray items, StubServer.Req q) {
        int size = q.p("pageSize").isEmpty() ? 10 : Integer.parseInt(q.p("pageSize"));
        int from = (Math.max(q.p("page").isEmpty() ? 1 : Integer.parseInt(q.p("page")), 1) - 1) * size;
        JSONArray result = new JSONArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (id.equals(((JSONObject) o).getString("_id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String absolute(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : FILES + path;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
