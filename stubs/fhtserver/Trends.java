// Stands in for the app's backend server (not in the first commit): trends (the feed, a trend's detail,
// likes, favourites, comments, forwards, reports), the groups of followed people, and topics.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static fhtserver.FhtServer.*;

/**
 * 火种：记录在 Store.trends，按发布先后编号，列表新的在前。回复的一条火种带作者资料、看的人是否赞过或收藏、
 * 赞/评论/转发数和最近的赞、转发的人与评论；转发的原火种放在 ForwardBlog 里（ParseJsonTrends 按
 * OriginalMID 配对）。正文里的 "@名字"（有这个用户时）和 "#话题#" 拆成 DecodeContent 的各段，话题第一次被提到时建立。
 */
class Trends {

    /** 只在后台用的键，回复时去掉 */
    private static final String[] HIDDEN = {"author", "lon", "lat", "from"};
    /** "@名字" 或 "#话题#" */
    private static final Pattern TAG = Pattern.compile("@([^\\s@#：:，,]+)|#[^#\\s]+#");

    private final Store st;
    /** 举报 {userId, targetUserId, targetId, type, reason, content}（由后台管理员看） */
    private final List<JSONObject> complaints = new ArrayList<JSONObject>();

    Trends(FhtServer s) {
        st = s.store;
        s.route("MiniBlog/GetList", this::getList);
        s.route("MiniBlog/GetGroupList", this::getGroupList);
        s.route("User/GetUserInfo", q -> { // 公司编号时为其管理员的主页
            JSONObject c = st.company(q.get("toUserId"));
            return ok(st.userInfo(st.knownUser(c == null ? q.get("toUserId") : c.getString("AdminUserId")), q.get("userId")));
        });
        s.route("MiniBlog/GetLocationList", this::getLocationList);
        s.route("MiniBlog/BrowseList", this::browseList);
        s.route("MiniBlog/GetDetail", q -> ok(blogs(List.of(live(q.get("blogId"))), q.get("userId"))));
        s.route("MiniBlog/GetMaxBlogDetail", this::getMaxBlogDetail);
        s.route("MiniBlog/GetCommentList", q -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject c : comments(live(q.get("blogId")).getString("BlogID"))) {
                rows.add(comment(c));
            }
            return page(rows, q.get("pageIndex"), q.get("pageSize"));
        });
        s.route("MiniBlog/AddComment", this::addComment);
        s.route("MiniBlog/Zan", q -> zan(q, true));
        s.route("MiniBlog/CancelZan", q -> zan(q, false));
        s.route("MiniBlog/Delete", this::delete);
        s.route("MiniBlog/Forward", this::forward);
        s.route("Favorite/AddUserFavorite", this::addFavorite);
        s.route("Favorite/Cancel", q -> {
            st.favorites.remove(st.favorite(st.knownUser(q.get("userId")).getString("Userid"), q.get("typeId"), q.get("originId")));
            return ok("");
        });
        s.route("Complaint/Add", this::complain);
        s.route("Topic/GetDetail", this::topicDetail);
        s.route("Topic/GetTopicBlog", q -> topicBlogs(q, q.get("userId")));
        s.route("Topic/GetBlogList", q -> topicBlogs(q, ""));
        s.route("Topic/UpdateReadNums", q -> {
            JSONObject t = topicById(q.get("topicId"));
            t.put("ReadNums", t.getInt("ReadNums") + 1);
            return ok("");
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * userId 发一条火种：content 为正文，authJson 为可见范围（{"author":[{authority, authorityType}]}，空为公开）。
     * 回复新记录，调用方可再放进 imgUrl、musicUrl、BlogLocation、lon、lat、JsonProduct 等键。
     */
    JSONObject add(String userId, String content, String authJson) throws Exception {
        st.knownUser(userId);
        JSONObject auth = authJson.isEmpty() ? new JSONObject() : new JSONObject(authJson);
        JSONObject t = new JSONObject().put("BlogID", st.newId()).put("UserID", userId).put("OriginalMID", "0")
                .put("Content", content).put("DecodeContent", new JSONObject().put("items", items(content, userId)).toString())
                .put("imgUrl", "").put("musicUrl", "").put("MusicPlayTime", 0).put("BlogLocation", "").put("FromID", "")
                .put("IsMaxBlog", "0").put("JsonMaxBlog", "").put("JsonProduct", "").put("JsonWeiView", "")
                .put("AddedTime", now()).put("Status", 1)
                .put("author", auth.optJSONArray("author") == null ? new JSONArray() : auth.getJSONArray("author"));
        st.trends.add(t);
        JSONArray items = new JSONObject(t.getString("DecodeContent")).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if ("People".equals(items.getJSONObject(i).getString("type"))) {
                st.notice(0, items.getJSONObject(i).getString("id"), userId, t.getString("BlogID"));
            }
        }
        return t;
    }

    /** 正文拆成段：{content, id, type}，type 为 text、People（id 为用户编号）、Topic（id 为话题编号） */
    private JSONArray items(String content, String userId) throws Exception {
        JSONArray items = new JSONArray();
        Matcher m = TAG.matcher(content);
        int at = 0;
        while (m.find()) {
            JSONObject u = m.group(1) == null ? null : named(m.group(1));
            if (m.group(1) != null && u == null) {
                continue;
            }
            text(items, content.substring(at, m.start()));
            items.put(u != null ? item(m.group(), u.getString("Userid"), "People")
                    : item(m.group(), topic(m.group(), userId).getString("TopicId"), "Topic"));
            at = m.end();
        }
        text(items, content.substring(at));
        return items;
    }

    private static JSONObject item(String content, String id, String type) throws Exception {
        return new JSONObject().put("content", content).put("id", id).put("type", type);
    }

    private static void text(JSONArray items, String s) throws Exception {
        if (!s.isEmpty()) {
            items.put(item(s, "", "text"));
        }
    }

    /** 昵称或用户名为 name 的用户 */
    private JSONObject named(String name) {
        JSONObject u = Store.find(st.users, "Alias", name);
        return u != null ? u : Store.find(st.users, "UserName", name);
    }

    /** 标题为 title（"#话题#"）的话题，没有时由 userId 建立 */
    JSONObject topic(String title, String userId) throws Exception {
        JSONObject t = Store.find(st.topics, "Title", title);
        if (t == null) {
            t = new JSONObject().put("TopicId", st.newId()).put("Title", title).put("Userid", userId)
                    .put("Remark", "").put("TopicPicUrl", "").put("ReadNums", 0);
            st.topics.add(t);
        }
        return t;
    }

    JSONObject trend(String id) {
        return Store.find(st.trends, "BlogID", id);
    }

    /** 没有删除的火种 id */
    private JSONObject live(String id) throws Fail {
        JSONObject t = trend(id);
        if (t == null || t.optInt("Status") == 0) {
            throw new Fail(NO_DATA);
        }
        return t;
    }

    /** viewerId 能否看到火种 t：作者本人，或可见范围（公开、企业、部门、指定的人）包含他 */
    boolean visible(JSONObject t, String viewerId) {
        JSONArray author = t.optJSONArray("author");
        if (t.optString("UserID").equals(viewerId) || author == null || author.length() == 0) {
            return true;
        }
        JSONObject v = st.user(viewerId);
        for (int i = 0; i < author.length(); i++) {
            JSONObject a = author.optJSONObject(i);
            String type = a.optString("authorityType"), ids = "," + a.optString("authority") + ",";
            if (type.isEmpty() || type.equals("公开")
                    || v != null && (type.startsWith("企业") && ids.contains("," + v.optString("CompanyId") + ",")
                    || type.startsWith("部门") && ids.contains("," + v.optString("Department") + ",")
                    || type.startsWith("指定人") && ids.contains("," + viewerId + ","))) {
                return true;
            }
        }
        return false;
    }

    /** 新的在前、没有删除、viewerId 看得到的火种 */
    List<JSONObject> newest(String viewerId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = st.trends.size() - 1; i >= 0; i--) {
            JSONObject t = st.trends.get(i);
            if (t.optInt("Status") != 0 && visible(t, viewerId)) {
                rows.add(t);
            }
        }
        return rows;
    }

    /** 赞过 targetId 的用户编号，先赞的在前 */
    private List<String> likers(String type, String targetId) {
        List<String> ids = new ArrayList<String>();
        for (String l : st.likes) {
            if (l.endsWith(">" + type + ":" + targetId)) {
                ids.add(l.substring(0, l.indexOf('>')));
            }
        }
        return ids;
    }

    /** 直接转发 blogId 的火种，新的在前 */
    private List<JSONObject> forwards(String blogId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = st.trends.size() - 1; i >= 0; i--) {
            JSONObject t = st.trends.get(i);
            if (t.optInt("Status") != 0 && blogId.equals(t.optString("from"))) {
                rows.add(t);
            }
        }
        return rows;
    }

    /** blogId 的评论，新的在前 */
    List<JSONObject> comments(String blogId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            if (blogId.equals(st.comments.get(i).optString("BlogID"))) {
                rows.add(st.comments.get(i));
            }
        }
        return rows;
    }

    /** 用户 id 的名字和头像：Alias、PicUrl 和认证的公司、职位、标志 */
    private JSONObject who(JSONObject o, String id) throws Exception {
        JSONObject u = st.user(id);
        for (String k : new String[] {"Alias", "PicUrl", "ExCompanyName", "ExCompanyJob", "ExCompanyPackageIcon"}) {
            o.put(k, u == null ? "" : u.optString(k));
        }
        return o;
    }

    /** 火种 t 给 viewerId 看的一行 */
    JSONObject row(JSONObject t, String viewerId) throws Exception {
        JSONObject r = who(new JSONObject(t.toString()), t.getString("UserID"));
        for (String k : HIDDEN) {
            r.remove(k);
        }
        String id = t.getString("BlogID");
        List<String> likers = likers("1", id);
        List<JSONObject> forwards = forwards(id), comments = comments(id);
        JSONArray praise = new JSONArray(), forward = new JSONArray(), comment = new JSONArray();
        for (String u : likers) {
            praise.put(who(new JSONObject(), u).put("UserId", u));
        }
        for (JSONObject f : forwards) {
            forward.put(who(new JSONObject(), f.getString("UserID")).put("UserId", f.getString("UserID")));
        }
        for (JSONObject c : comments.subList(0, Math.min(5, comments.size()))) {
            comment.put(comment(c));
        }
        return r.put("IsDigg", likers.contains(viewerId) ? "1" : "0").put("IsFavorite", st.favorite(viewerId, "1", id) != null ? "1" : "0")
                .put("LikeNums", likers.size()).put("QuoteCount", forwards.size()).put("CommentNums", comments.size())
                .put("praiseList", new JSONObject().put("PraiseList", list(likers.size(), praise)))
                .put("forwardList", new JSONObject().put("ForwardList", list(forwards.size(), forward)))
                .put("commentList", new JSONObject().put("CommentList", list(comments.size(), comment)));
    }

    private static JSONObject list(int count, JSONArray rows) throws Exception {
        return new JSONObject().put("Count", count).put("List", rows);
    }

    /** 评论的一行：评论人的名字（FromUserName）、头像和认证信息 */
    JSONObject comment(JSONObject c) throws Exception {
        JSONObject r = who(new JSONObject(c.toString()), c.getString("FromUserID"));
        return r.put("FromUserName", r.remove("Alias")).put("FromUserPicUrl", r.remove("PicUrl"));
    }

    /** 火种列表的回复体：{MiniBlog:[...], ForwardBlog:[转发的原火种]} */
    JSONObject blogs(List<JSONObject> trends, String viewerId) throws Exception {
        JSONArray mini = new JSONArray(), sources = new JSONArray();
        Set<String> seen = new HashSet<String>();
        for (JSONObject t : trends) {
            mini.put(row(t, viewerId));
            JSONObject o = trend(t.getString("OriginalMID"));
            if (o != null && seen.add(o.getString("BlogID"))) {
                sources.put(row(o, viewerId));
            }
        }
        return new JSONObject().put("MiniBlog", mini).put("ForwardBlog", sources);
    }

    /** 首页火种：groupType 1 为分组 groupId 里的人发的，否则为自己和关注的人（或公司的人）发的；lastId 之前的，分页 */
    private JSONObject getList(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        JSONArray members = "1".equals(q.get("groupType")) ? group(me, q.get("groupId")).getJSONArray("members") : null;
        int lastId = num(q.get("lastId"), 0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : newest(me)) {
            String a = t.getString("UserID");
            if ((lastId <= 0 || Integer.parseInt(t.getString("BlogID")) < lastId) && (members != null
                    ? has(members, a)
                    : a.equals(me) || st.isFollowing(me, a) || st.isFollowing(me, st.knownUser(a).optString("CompanyId")))) {
                rows.add(t);
            }
        }
        return ok(new JSONObject().put("Data", blogs(slice(rows, q.get("pageIndex"), q.get("pageSize")), me)));
    }

    static boolean has(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** ownerId 的分组 groupId */
    JSONObject group(String ownerId, String groupId) throws Fail {
        JSONObject g = Store.find(st.groups, "UserGroupid", groupId);
        if (g == null || !ownerId.equals(g.optString("owner"))) {
            throw new Fail(INVALID);
        }
        return g;
    }

    /** 分组：第一项为全部关注的人，然后是自己的分组 [{UserGroupid, Title, MSum}] */
    private JSONObject getGroupList(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        JSONArray rows = new JSONArray().put(new JSONObject().put("UserGroupid", "0").put("Title", "全部")
                .put("MSum", st.following(me)));
        for (JSONObject g : st.groups) {
            if (me.equals(g.optString("owner"))) {
                rows.put(new JSONObject().put("UserGroupid", g.get("UserGroupid")).put("Title", g.get("Title"))
                        .put("MSum", g.getJSONArray("members").length()));
            }
        }
        return ok(rows);
    }

    /** ownerId 把 memberIds 分成一组 title，回复分组编号 */
    String addGroup(String ownerId, String title, List<String> memberIds) throws Exception {
        String id = st.newId();
        st.groups.add(new JSONObject().put("UserGroupid", id).put("Title", title).put("owner", st.knownUser(ownerId).get("Userid"))
                .put("members", new JSONArray(memberIds)));
        return id;
    }

    /**
     * 附近的火种：经纬度 (latitude, longitude) 周围 range 米内、lastTime 以前发的，新的在前，分页（应用以上一页
     * 最后一条的时间为下一页的 lastTime，所以按时间排）；没有了回复空列表（应用提示已全部加载）
     */
    private JSONObject getLocationList(Req q) throws Exception {
        double lat = dbl(q.get("latitude")), lng = dbl(q.get("longitude")), range = dbl(q.get("range"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : newest(q.get("userId"))) {
            if (t.getString("AddedTime").compareTo(q.get("lastTime")) < 0
                    && metres(lat, lng, t.optDouble("lat"), t.optDouble("lon")) <= range) { // NaN (no place) is out of range
                rows.add(t);
            }
        }
        int size = num(q.get("pageSize"), 10), from = Math.min(rows.size(), (num(q.get("pageIndex"), 1) - 1) * size);
        return ok(blogs(rows.subList(Math.max(0, from), Math.min(rows.size(), from + size)), q.get("userId")));
    }

    private static double dbl(String s) throws Fail {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(INVALID);
        }
    }

    /** 两点间的大圆距离（米） */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** toUserId 发的火种（userId 看得到的），新的在前，分页 */
    private JSONObject browseList(Req q) throws Exception {
        String author = st.knownUser(q.get("toUserId")).getString("Userid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : newest(q.get("userId"))) {
            if (author.equals(t.getString("UserID"))) {
                rows.add(t);
            }
        }
        return ok(blogs(slice(rows, q.get("pageIndex"), ""), q.get("userId")));
    }

    /** 长火种（IsMaxBlog 1，JsonMaxBlog {id, title, content, picurl}）的正文 */
    private JSONObject getMaxBlogDetail(Req q) throws Exception {
        for (JSONObject t : st.trends) {
            if ("1".equals(t.optString("IsMaxBlog"))) {
                JSONObject max = new JSONObject(t.getString("JsonMaxBlog"));
                if (max.optString("id").equals(q.get("longBlogId"))) {
                    return ok(new JSONObject().put("Content", max.optString("content")));
                }
            }
        }
        throw new Fail(NO_DATA);
    }

    /** userId 评论火种 blogId（回复评论时正文为 "回复@名字：…"） */
    private JSONObject addComment(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        JSONObject t = live(q.get("blogId"));
        if (q.get("content").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        comment(t, me, q.get("content"));
        return ok("");
    }

    void comment(JSONObject t, String userId, String content) throws Exception {
        st.comments.add(new JSONObject().put("CommentID", st.newId()).put("BlogID", t.getString("BlogID"))
                .put("FromUserID", userId).put("Content", content).put("AddedTime", now()));
        st.notice(1, t.getString("UserID"), userId, t.getString("BlogID"));
    }

    /** 赞或取消赞：type 1 火种，2 新闻 */
    private JSONObject zan(Req q, boolean add) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid"), like = me + ">" + q.get("type") + ":" + q.get("targetId");
        if (!q.get("type").equals("1") && !q.get("type").equals("2")) {
            throw new Fail(INVALID);
        }
        if (q.get("type").equals("1")) {
            live(q.get("targetId"));
        }
        if (!add) {
            st.likes.remove(like);
        } else if (st.likes.add(like) && q.get("type").equals("1")) {
            st.notice(6, trend(q.get("targetId")).getString("UserID"), me, q.get("targetId"));
        }
        return ok("");
    }

    /** 只能删自己的火种 */
    private JSONObject delete(Req q) throws Exception {
        JSONObject t = live(q.get("blogId"));
        if (!t.getString("UserID").equals(q.get("userId"))) {
            throw new Fail(INVALID);
        }
        t.put("Status", 0);
        return ok("");
    }

    /**
     * fromUid 转发 blogId，附上自己的话 content；新火种的 OriginalMID 为最初的原火种。
     * isComment 为 1 时这句话也评论被转发的火种，isCommentOriginal 为 1 时也评论原火种。
     */
    private JSONObject forward(Req q) throws Exception {
        JSONObject from = live(q.get("blogId"));
        String me = st.knownUser(q.get("fromUid")).getString("Userid"), original = from.getString("OriginalMID");
        JSONObject o = original.equals("0") ? from : live(original);
        JSONObject t = add(me, q.get("content"), q.get("authJson")).put("OriginalMID", o.getString("BlogID"))
                .put("from", from.getString("BlogID"));
        st.notice(2, from.getString("UserID"), me, t.getString("BlogID"));
        if (o != from && !o.getString("UserID").equals(from.getString("UserID"))) {
            st.notice(2, o.getString("UserID"), me, t.getString("BlogID"));
        }
        if ("1".equals(q.get("isComment"))) {
            comment(from, me, q.get("content"));
        }
        if ("1".equals(q.get("isCommentOriginal")) && o != from) {
            comment(o, me, q.get("content"));
        }
        return ok(t.getString("BlogID"));
    }

    /** 收藏（typeId 1 火种）：content、groupId、groupName 记在收藏上 */
    private JSONObject addFavorite(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        if ("1".equals(q.get("typeId"))) {
            live(q.get("originId"));
        }
        st.addFavorite(me, q.get("typeId"), q.get("originId")).put("content", q.get("content"))
                .put("groupId", q.get("groupId")).put("groupName", q.get("groupName"));
        return ok("");
    }

    /** 举报：Data "0" 举报成功，"1" 已经举报过 */
    private JSONObject complain(Req q) throws Exception {
        st.knownUser(q.get("userId"));
        for (JSONObject c : complaints) {
            if (c.getString("userId").equals(q.get("userId")) && c.getString("targetId").equals(q.get("targetId"))
                    && c.getString("type").equals(q.get("type"))) {
                return ok("1");
            }
        }
        complaints.add(new JSONObject().put("userId", q.get("userId")).put("targetUserId", q.get("targetUserId"))
                .put("targetId", q.get("targetId")).put("type", q.get("type")).put("reason", q.get("reason"))
                .put("content", q.get("content")));
        return ok("0");
    }

    private JSONObject topicById(String id) throws Fail {
        JSONObject t = Store.find(st.topics, "TopicId", id);
        if (t == null) {
            throw new Fail(NO_DATA);
        }
        return t;
    }

    /** 提到话题 topicId 的火种（viewerId 看得到的），新的在前 */
    private List<JSONObject> inTopic(String topicId, String viewerId) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : newest(viewerId)) {
            JSONArray items = new JSONObject(t.getString("DecodeContent")).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if ("Topic".equals(items.getJSONObject(i).optString("type")) && topicId.equals(items.getJSONObject(i).optString("id"))) {
                    rows.add(t);
                    break;
                }
            }
        }
        return rows;
    }

    /**
     * 话题：[{Title, Remark, TopicPicUrl, ReadNums, CommentNums 讨论的火种数, Userid 主持人, UserAlias, FansCount 主持人的粉丝数,
     * isFollow 关注了主持人为 1，自己的话题为 -1}]
     */
    private JSONObject topicDetail(Req q) throws Exception {
        JSONObject t = topicById(q.get("topicId")), r = new JSONObject(t.toString());
        String leader = t.getString("Userid"), me = q.get("userId");
        return ok(new JSONArray().put(r.put("CommentNums", inTopic(t.getString("TopicId"), me).size())
                .put("UserAlias", st.knownUser(leader).optString("Alias")).put("FansCount", st.fans(leader))
                .put("isFollow", leader.equals(me) ? "-1" : st.isFollowing(me, leader) ? "1" : "0")));
    }

    /** 话题里的火种，分页：Data {MiniBlog, ForwardBlog} */
    private JSONObject topicBlogs(Req q, String viewerId) throws Exception {
        List<JSONObject> rows = inTopic(topicById(q.get("topicId")).getString("TopicId"), viewerId);
        return ok(blogs(slice(rows, q.get("pageIndex"), q.get("pageSize")), viewerId));
    }
}
