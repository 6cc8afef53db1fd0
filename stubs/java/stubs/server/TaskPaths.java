// Stand-in backend, task module: reports; the home screen's task queries answer empty for now.
package stubs.server;

import com.alibaba.fastjson.JSONArray;

import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class TaskPaths {

    private static final String T = "/mobileserver2.0/task/";

    static void register(StubServer s) {
        s.route(T + "queryTaskByWhereList.do", q -> ok(new JSONArray()));
        s.route(T + "queryTaskLabel.do", q -> ok(new JSONArray()));
        s.route(T + "queryHomeScrollNotice.do", q -> ok(obj("fstrobj", "", "tstrobj", "")));
        s.route(T + "addReport.do", q -> UserPaths.record(q, "reports", "reportid", "reportitemid", "retext", "retype"));
    }
}
