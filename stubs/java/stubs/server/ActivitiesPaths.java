// Stand-in backend, activities module: the splash image and the activity lists, as configured in its state.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class ActivitiesPaths {

    static final String SPLASH = "/activity/splash.png";

    static void register(StubServer s) {
        if (!s.state.containsKey("splash")) {
            s.state.put("splash", obj("imageUrl", SPLASH, "url", "", "endtime", "2099-12-31"));
        }
        s.route("/mobileserver2.0/user/queryLoginImage.do", q -> ok(q.server.state.getJSONObject("splash")));
        s.route("/mobileserver2.0/task/queryTaskActivityList.do", q -> {
            JSONArray result = new JSONArray();
            for (Object a : q.server.list("activities")) {
                if (q.p("state").isEmpty() || q.p("state").equals(((JSONObject) a).getString("state"))) {
                    result.add(a);
                }
            }
            return ok(result);
        });
    }
}
