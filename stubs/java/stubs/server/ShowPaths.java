// Stand-in backend, show module: image upload with its tags; the show types answer empty for now.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.ok;

class ShowPaths {

    private static final String S = "/mobileshow/show/";

    static void register(StubServer s) {
        s.route(S + "queryShowTypes.do", q -> ok(new JSONArray()));
        s.route(S + "uploadShowImage.do", ShowPaths::uploadImages);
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
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            JSONObject img = obj("_id", id, "src", q.files.get(i), "createTime", UserPaths.now(), "tags", mine);
            q.server.table("showImages").put(id, img);
            result.add(img);
        }
        return ok(result);
    }
}
