// Stand-in backend, friends/chat module: the lists the app asks for at login answer empty for now.
package stubs.server;

import com.alibaba.fastjson.JSONArray;

import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class ChatPaths {

    static void register(StubServer s) {
        s.route("/mobileserver2.0/chat/queryFriendList.do", q -> ok(new JSONArray()));
        s.route("/mobileserver2.0/chat/queryFriendApplyList.do",
                q -> ok("1".equals(q.p("resultType")) ? obj("totalCount", 0) : obj("resultList", new JSONArray())));
        s.route("/mobileserver2.0/friend/queryFriendBlackByUserIdList.do",
                q -> ok(obj("fromUser", new JSONArray(), "toUser", new JSONArray())));
    }
}
