// Stands in for the app's backend server (not in the first commit): the search of trends and users, and
// the search of everything at once.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 搜索：关键字为空时不筛。搜全部时各类取第一页（产品、新闻、公司的由各自的搜索给出），
 * 回复 Data 为 {Product, News, Company, User, MiniBlog, ForwardBlog}，没有的为空数组。
 */
class Search {

    private final FhtServer s;

    Search(FhtServer s) {
        this.s = s;
        s.route("Search/MiniBlog", this::trends);
        s.route("Search/User", this::users);
        s.route("Search/All", this::all);
    }

    /** viewerId 看得到的、正文含 keyWord 的火种，新的在前；{MiniBlog, ForwardBlog} */
    private JSONObject trends(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : s.trends.newest(q.get("userId"))) {
            if (t.optString("Content").contains(q.get("keyWord"))) {
                rows.add(t);
            }
        }
        return ok(s.trends.blogs(slice(rows, q.get("pageIndex"), q.get("pageSize")), q.get("userId")));
    }

    /** 用户名或昵称含 keyWord 的用户，FollowStatus 为看的人是否关注了他 */
    private JSONObject users(Req q) throws Exception {
        String viewer = q.get("userId"), key = q.get("keyWord");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : s.store.users) {
            if (u.optString("UserName").contains(key) || u.optString("Alias").contains(key)) {
                rows.add(s.store.userInfo(u, viewer).put("FollowStatus", s.store.isFollowing(viewer, u.getString("Userid")) ? "1" : "0"));
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    private JSONObject all(Req q) throws Exception {
        JSONObject data = new JSONObject().put("MiniBlog", new JSONArray()).put("ForwardBlog", new JSONArray());
        String[] parts = {"Product", "Product/Search", "News", "Search/News", "Company", "Search/Company",
                "User", "Search/User", "MiniBlog", "Search/MiniBlog"};
        for (int i = 0; i < parts.length; i += 2) {
            Object found = new JSONArray();
            try {
                found = s.handler(parts[i + 1]).handle(q).get("Data");
            } catch (Fail f) {
                if (f.code != NO_DATA) {
                    throw f;
                }
            }
            if (found instanceof JSONObject) {
                data.put("MiniBlog", ((JSONObject) found).get("MiniBlog")).put("ForwardBlog", ((JSONObject) found).get("ForwardBlog"));
            } else {
                data.put(parts[i], found);
            }
        }
        return ok(data);
    }
}
