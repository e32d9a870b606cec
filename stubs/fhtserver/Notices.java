// Stands in for the app's backend server (not in the first commit): notifications (mentions, comments,
// forwards and likes of a user's trends, kept in Store.notices) and the system messages an admin writes.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 通知：别人 @ 我、评论、转发、赞我的火种（火种区用 Store.notice 记下，回复的火种行由 Trends 给出），和后台管理员发的系统消息
 * （FhtServer.addSystemMessage）。列表新的在前。
 */
class Notices {

    private final Store st;
    private final Trends trends;
    /** 系统消息 {NoticeID, Title, Description, Type, AddedTime, EndTime, AdminID, Status}；to 为收件人，空为全体 */
    private final List<JSONObject> system = new ArrayList<JSONObject>();

    Notices(FhtServer s) {
        st = s.store;
        trends = s.trends;
        s.route("Notification/GetSystemList", this::systemList);
        s.route("Notification/GetSystemListNew", this::systemList);
        s.route("Notification/GetTransmitList", this::transmitList);
        s.route("Notification/GetSystemList2", this::systemList2);
    }

    /** 管理员发一条系统消息给 userId（null 为全体用户） */
    void addSystemMessage(String userId, String title, String description, String type) throws Exception {
        system.add(0, new JSONObject().put("NoticeID", st.newId()).put("Title", title).put("Description", description)
                .put("Type", type).put("AddedTime", Trends.now()).put("EndTime", "").put("AdminID", "1")
                .put("Status", "1").put("to", userId == null ? "" : userId));
    }

    /** 系统消息：[{NoticeID, Title, Description, …, row, rowCounts}] */
    private JSONObject systemList2(Req q) throws Exception {
        String userId = user(q).getString("Userid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject m : system) {
            if (m.getString("to").isEmpty() || m.getString("to").equals(userId)) {
                rows.add(new JSONObject(m, new String[]{"NoticeID", "Title", "Description", "Type", "AddedTime",
                        "EndTime", "AdminID", "Status"}).put("row", rows.size() + 1));
            }
        }
        for (JSONObject r : rows) {
            r.put("rowCounts", rows.size());
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /**
     * type 0 @我的：Data 为 [原火种, 提到我的火种]；1 评论我的：Data {Table: 评论的人（OriginID 为火种）, Table1: 火种}；
     * 6 赞我的：Data [{赞的人…, MiniBlog: [火种]}]
     */
    private JSONObject systemList(Req q) throws Exception {
        int type = num(q.get("type"), 0);
        String me = user(q).getString("Userid");
        List<Store.Notice> page = slice(mine(me, type), q.get("pageIndex"), q.get("pageSize"));
        JSONArray rows = new JSONArray();
        List<JSONObject> blogs = new ArrayList<JSONObject>();
        for (Store.Notice n : page) {
            JSONObject t = trends.trend(n.blogId);
            blogs.add(t);
            rows.put(who(n).put("OriginID", n.blogId).put("MiniBlog", new JSONArray().put(trends.row(t, me))));
        }
        JSONObject b = trends.blogs(blogs, me);
        return ok(type == 6 ? rows : type == 1 ? new JSONObject().put("Table", rows).put("Table1", b.get("MiniBlog"))
                : new JSONArray().put(b.get("ForwardBlog")).put(b.get("MiniBlog")));
    }

    /** 转发我的：Data {Data: {MiniBlog: 转发出的火种, ForwardBlog: 原火种}} */
    private JSONObject transmitList(Req q) throws Exception {
        String me = user(q).getString("Userid");
        List<JSONObject> blogs = new ArrayList<JSONObject>();
        for (Store.Notice n : slice(mine(me, 2), q.get("pageIndex"), q.get("pageSize"))) {
            blogs.add(trends.trend(n.blogId));
        }
        return ok(new JSONObject().put("Data", trends.blogs(blogs, me)));
    }

    private JSONObject user(Req q) throws Fail {
        return st.knownUser(q.get("userId"));
    }

    /** 给 userId 的 type 类通知，火种已删除的不算 */
    private List<Store.Notice> mine(String userId, int type) {
        List<Store.Notice> rows = new ArrayList<Store.Notice>();
        for (Store.Notice n : st.notices) {
            JSONObject t = trends.trend(n.blogId);
            if (n.type == type && n.toUserId.equals(userId) && t != null && t.optInt("Status") != 0) {
                rows.add(n);
            }
        }
        return rows;
    }

    /** 通知里发起的人：{LetterID, UserID, Alias, PicUrl, ExCompany…, AddedTime} */
    private JSONObject who(Store.Notice n) throws Exception {
        JSONObject u = st.user(n.fromUserId);
        return new JSONObject(u, new String[]{"Alias", "PicUrl", "ExCompanyName", "ExCompanyJob", "ExCompanyPackageIcon"})
                .put("LetterID", n.id).put("UserID", n.fromUserId).put("AddedTime", n.time);
    }
}
