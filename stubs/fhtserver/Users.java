// Stands in for the app's backend server (not in the first commit): a user's personal center, profile
// changes, fans and follow lists, follow suggestions and favourite trends.
package fhtserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 用户：个人中心的计数、修改资料、粉丝与关注列表、推荐关注、收藏的火种。
 * 列表的一行为用户资料加 FollowStatus（看的人是否关注了这一行）：自己的列表里 "1" 已关注、"0" 未关注，
 * 别人的列表里未关注为 "-1"；关注的公司 UType 为 1。
 */
class Users {

    /** 修改资料的项 → 用户记录的键；公司管理员（userType 1）改的公司资料项 → 公司记录的键 */
    private static final String[] USER_FIELDS = {"alias", "Alias", "gender", "Gender", "qq", "QQ", "picurl", "PicUrl",
            "tel", "Mobile", "email", "Email", "intro", "Signature"};
    private static final String[] COMPANY_FIELDS = {"tel", "Mobile", "email", "Email", "intro", "Remark", "cz", "Fax",
            "username", "Contact"};

    private final Store st;
    private final Trends trends;
    private final FhtServer server;

    Users(FhtServer s) {
        server = s;
        st = s.store;
        trends = s.trends;
        s.route("User/GetHomeData", this::homeData);
        s.route("User/UpdateUserInfoOrCompanyInfo", this::update);
        s.route("Follow/GetMyFans", q -> list(q.get("userId"), q.get("userId"), true, q));
        s.route("Follow/GetOtherFans", q -> list(q.get("toUserId"), q.get("userId"), true, q));
        s.route("Follow/GetMyFollow", q -> list(q.get("userId"), q.get("userId"), false, q));
        s.route("Follow/GetOtherFollow", q -> list(q.get("toUserId"), q.get("userId"), false, q));
        s.route("Follow/GetToFollow", this::toFollow);
        s.route("Favorite/GetList", this::favorites);
    }

    /** 个人中心：资料和火种、关注、粉丝、收藏、被赞的数目，订单、购物车、待发货的数目（Orders） */
    private JSONObject homeData(Req q) throws Exception {
        JSONObject u = st.knownUser(q.get("userId"));
        String id = u.getString("Userid");
        JSONObject c = st.company(u.optString("CompanyId"));
        int blogs = 0, diggs = 0, favorites = 0, orders[] = server.orders.counts(id);
        for (JSONObject t : st.trends) {
            if (t.optInt("Status") != 0 && id.equals(t.optString("UserID"))) {
                blogs++;
                for (String l : st.likes) {
                    diggs += l.endsWith(">1:" + t.getString("BlogID")) ? 1 : 0;
                }
            }
        }
        for (JSONObject f : st.favorites) {
            favorites += id.equals(f.optString("UserId")) ? 1 : 0;
        }
        JSONObject o = new JSONObject(u, new String[] {"Alias", "UserName", "PicUrl", "Signature", "Super",
                "ExCompanyName", "ExCompanyJob", "ExCompanyPackageIcon"});
        return ok(o.put("BusinessModel", c == null ? "" : c.optString("Remark")).put("BlogCount", blogs)
                .put("FollowCount", st.following(id)).put("FansCount", st.fans(id)).put("FavoriteCount", favorites)
                .put("DiggCount", diggs).put("OrderCount", orders[0]).put("CarCount", orders[1]).put("SendCount", orders[2]));
    }

    /** 改一项资料：field 为项名；公司管理员改公司的电话、邮箱、简介、传真、联系人 */
    private JSONObject update(Req q) throws Exception {
        JSONObject u = st.knownUser(q.get("userId")), c = st.company(q.get("companyId"));
        String field = q.get("field");
        boolean admin = "1".equals(q.get("userType")) && "1".equals(u.optString("Super")) && c != null
                && c.getString("CompanyId").equals(u.optString("CompanyId"));
        String key = admin ? key(COMPANY_FIELDS, field) : null;
        if (key != null) {
            c.put(key, q.get("value"));
        } else if ((key = key(USER_FIELDS, field)) != null) {
            u.put(key, q.get("value"));
        } else {
            throw new Fail(INVALID);
        }
        return ok("");
    }

    private static String key(String[] pairs, String field) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i].equals(field)) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    /** 用户或公司 id 给 viewerId 看的一行；own 为看自己的列表 */
    private JSONObject row(String id, String viewerId, boolean own) throws Exception {
        JSONObject u = st.user(id), o;
        if (u != null) {
            o = st.userInfo(u, viewerId).put("UType", 0);
        } else {
            JSONObject c = st.company(id);
            o = new JSONObject().put("Userid", id).put("UType", 1).put("CompanyName", c.optString("CompanyName"))
                    .put("Alias", c.optString("CompanyName")).put("LogoUrl", c.optString("LogoUrl"))
                    .put("Address", c.optString("Address"));
        }
        return o.put("FollowStatus", st.isFollowing(viewerId, id) ? "1" : own ? "0" : "-1");
    }

    /** ownerId 的粉丝（fans 为真）或关注的对象（uType 为 "1" 时只有公司），后关注的在前，viewerId 看 */
    private JSONObject list(String ownerId, String viewerId, boolean fans, Req q) throws Exception {
        st.knownUser(ownerId);
        List<String> follows = new ArrayList<String>(st.follows);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            String[] f = follows.get(i).split(">");
            if (ownerId.equals(f[fans ? 1 : 0]) && !("1".equals(q.get("uType")) && st.company(f[1]) == null)) {
                rows.add(row(f[fans ? 0 : 1], viewerId, ownerId.equals(viewerId)));
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 推荐关注：还没关注的其他用户，粉丝多的在前 */
    private JSONObject toFollow(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : st.users) {
            String id = u.getString("Userid");
            if (!id.equals(me) && !st.isFollowing(me, id)) {
                rows.add(row(id, me, true));
            }
        }
        rows.sort((a, b) -> b.optInt("FansCount") - a.optInt("FansCount"));
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 收藏的火种（groupId 为 "0" 时全部，否则为该收藏分组的），后收藏的在前；{MiniBlog, ForwardBlog} */
    private JSONObject favorites(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid"), group = q.get("groupId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : st.favoritesOf(me, "1")) {
            JSONObject t = trends.trend(f.optString("OriginId"));
            if (t != null && t.optInt("Status") != 0 && (group.isEmpty() || "0".equals(group) || group.equals(f.optString("groupId")))) {
                rows.add(t);
            }
        }
        return ok(trends.blogs(slice(rows, q.get("pageIndex"), q.get("pageSize")), me));
    }
}
