// Stands in for the app's backend server (not in the first commit): companies, industries and the
// recommendations shown while completing a new profile.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static fhtserver.FhtServer.*;

/**
 * 公司与行业：快速创建公司、搜公司、申请加入，行业表、收藏行业、按行业推荐用户。
 * 行业请求的 type 为最深层级（"1" 只要一级行业，"2" 一、二级都要）。
 */
class Companies {

    private final Store st;

    Companies(FhtServer s) {
        st = s.store;
        s.route("Industry/GetList", q -> ok(new JSONArray(industries(q.get("type")))));
        s.route("Industry/GetCollect", this::getCollect);
        s.route("Industry/UpdateUserCollect", this::updateUserCollect);
        s.route("Industry/GetUserOrBus", this::recommend);
        s.route("Company/QuickCreate", this::quickCreate);
        s.route("Search/Company", this::search);
        s.route("Company/Apply", this::apply);
    }

    private JSONObject user(String id) throws Fail {
        JSONObject u = st.user(id);
        if (u == null) {
            throw new Fail(NO_USER);
        }
        return u;
    }

    /** 层级不超过 type 的行业 */
    private List<JSONObject> industries(String type) throws Fail {
        int level = num(type, Integer.MAX_VALUE);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < st.industries.length(); i++) {
            JSONObject row = st.industries.optJSONObject(i);
            if (row.optInt("Level") <= level) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 可收藏的行业：[{CollectId, Alias}] */
    private JSONObject getCollect(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : industries(q.get("type"))) {
            rows.add(new JSONObject().put("CollectId", row.get("IndustryId")).put("Alias", row.get("IndustryName")));
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    private JSONObject updateUserCollect(Req q) throws Exception {
        user(q.get("userId")).put("industries", q.get("industryIds"));
        return ok("");
    }

    /** 用户所在的行业：收藏的行业，加上其公司的行业及上级行业 */
    private Set<String> industriesOf(JSONObject u) throws Fail {
        Set<String> ids = new HashSet<String>(Arrays.asList(u.optString("industries").split(",")));
        JSONObject c = st.company(u.optString("CompanyId"));
        if (c != null) {
            ids.add(c.optString("IndustryId"));
            JSONObject row = Store.find(industries(""), "IndustryId", c.optString("IndustryId"));
            ids.add(row == null ? "" : row.optString("ParentId"));
        }
        ids.remove("");
        return ids;
    }

    /** 推荐：和我行业相同的其他用户（我没选行业时为全部其他用户），粉丝多的在前 */
    private JSONObject recommend(Req q) throws Exception {
        JSONObject me = user(q.get("userId"));
        String myId = me.getString("Userid");
        Set<String> mine = industriesOf(me);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject u : st.users) {
            String id = u.getString("Userid");
            if (!id.equals(myId) && (mine.isEmpty() || !Collections.disjoint(mine, industriesOf(u)))) {
                rows.add(new JSONObject().put("UserId", id).put("Name", u.optString("Alias"))
                        .put("PicUrl", u.optString("PicUrl")).put("FansCount", st.fans(id))
                        .put("IsFollow", st.isFollowing(myId, id) ? "1" : "-1"));
            }
        }
        rows.sort((a, b) -> b.optInt("FansCount") - a.optInt("FansCount"));
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 快速创建公司，创建人成为公司管理员 */
    private JSONObject quickCreate(Req q) throws Exception {
        JSONObject u = user(q.get("userId"));
        if (q.get("companyName").isEmpty() || !"0".equals(u.optString("CompanyId"))) {
            throw new Fail(INVALID);
        }
        JSONObject c = create(u, q.get("companyName"), q.get("linkman"), q.get("mobile"), q.get("address"),
                q.get("industryId"));
        return ok(new JSONObject(c, new String[]{"CompanyId", "CompanyName", "LogoUrl", "CompanyUrl"}));
    }

    /** 新公司，u 为其管理员 */
    JSONObject create(JSONObject u, String name, String linkman, String mobile, String address, String industryId)
            throws Exception {
        String id = st.newId();
        JSONObject c = new JSONObject().put("CompanyId", id).put("CompanyName", name)
                .put("LogoUrl", "").put("CompanyUrl", "").put("Contact", linkman)
                .put("Mobile", mobile).put("Address", address)
                .put("IndustryId", industryId).put("AdminUserId", u.getString("Userid"));
        st.companies.add(c);
        u.put("CompanyId", id).put("Super", "1");
        return c;
    }

    /** 按名称搜公司（关键字为空时全部） */
    private JSONObject search(Req q) throws Exception {
        String viewer = q.get("userId"), key = q.get("keyWord");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : st.companies) {
            String id = c.getString("CompanyId");
            if (c.getString("CompanyName").contains(key)) {
                String follows = st.isFollowing(viewer, id) ? "1" : "0";
                rows.add(new JSONObject(c, new String[]{"CompanyId", "CompanyName", "AdminUserId", "Address"})
                        .put("PicUrl", c.optString("LogoUrl")).put("ExCompanyPackageIcon", "")
                        .put("FansCount", st.fans(id)).put("FanCount", st.fans(id))
                        .put("FollowCount", st.following(id)).put("AttenCount", st.following(id))
                        .put("IsAttention", follows).put("IsSNSAttention", follows));
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 申请加入公司：Data "true" 为已提交，"false" 为已申请过或已在该公司 */
    private JSONObject apply(Req q) throws Exception {
        JSONObject u = user(q.get("userId"));
        String id = u.getString("Userid"), companyId = q.get("companyId");
        if (st.company(companyId) == null) {
            throw new Fail(INVALID);
        }
        for (JSONObject a : st.applies) {
            if (a.getString("Userid").equals(id) && a.getString("CompanyId").equals(companyId)) {
                return ok("false");
            }
        }
        if (companyId.equals(u.optString("CompanyId"))) {
            return ok("false");
        }
        st.applies.add(new JSONObject().put("Applyid", st.newId()).put("Userid", id).put("CompanyId", companyId)
                .put("Remarks", q.get("message")).put("Status", "0"));
        return ok("true");
    }
}
