// Stands in for the app's backend server (not in the first commit): companies, industries, the
// recommendations shown while completing a new profile, and applications to join a company.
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
 * 公司与行业：快速创建公司、搜公司、申请加入及其审核，行业表、收藏行业、按行业推荐用户。
 * 行业请求的 type 为最深层级（"1" 只要一级行业，"2" 一、二级都要）。
 * 申请记录的 Type 为 APPLICATION（用户申请，公司管理员审核）或 INVITATION（公司邀请，受邀人审核），
 * Status "0" 待处理、"1" 已同意、"2" 已拒绝。
 */
class Companies {

    static final String APPLICATION = "1", INVITATION = "2";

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
        s.route("Check/GetList", this::checkList);
        s.route("Check/GetPersonList", this::personList);
        s.route("Check/Refuse", this::refuse);
        s.route("Check/Agree", this::agree);
        s.route("Check/AgreePerson", this::agreePerson);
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
        st.knownUser(q.get("userId")).put("industries", q.get("industryIds"));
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
        JSONObject me = st.knownUser(q.get("userId"));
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
        JSONObject u = st.knownUser(q.get("userId"));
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
        st.join(u, id, st.newDepartment(id, u.getString("Userid"), "未分组", "0").getString("Departmentid"), "0");
        u.put("Super", "1");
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
        JSONObject u = st.knownUser(q.get("userId"));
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
        newApply(id, companyId, q.get("message"), APPLICATION);
        return ok("true");
    }

    /** 用户 userId 与公司 companyId 之间一条待处理的申请或邀请（type） */
    JSONObject newApply(String userId, String companyId, String remarks, String type) throws Exception {
        JSONObject a = new JSONObject().put("Applyid", st.newId()).put("Userid", userId).put("CompanyId", companyId)
                .put("Remarks", remarks).put("Status", "0").put("Type", type).put("AddedTime", Trends.now());
        st.applies.add(a);
        return a;
    }

    /** 管理员看本公司待审核的申请 */
    private JSONObject checkList(Req q) throws Exception {
        JSONObject admin = st.knownUser(q.get("userId"));
        if (!"1".equals(admin.optString("Super"))) {
            throw new Fail(INVALID);
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : pending(APPLICATION, "CompanyId", admin.getString("CompanyId"))) {
            JSONObject u = st.user(a.getString("Userid"));
            rows.add(checkMessage(a).put("Memberid", u.get("Userid")).put("Title", u.optString("Alias"))
                    .put("Alias", u.optString("Alias")).put("UserName", u.optString("UserName"))
                    .put("PicUrl", u.optString("PicUrl")));
        }
        return items(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 用户看公司发给他的待处理邀请；点开的是公司管理员的主页 */
    private JSONObject personList(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : pending(INVITATION, "Userid", st.knownUser(q.get("userId")).getString("Userid"))) {
            JSONObject c = st.company(a.getString("CompanyId"));
            rows.add(checkMessage(a).put("Userid", c.get("AdminUserId")).put("Title", c.get("CompanyName"))
                    .put("Alias", c.get("CompanyName")).put("PicUrl", c.optString("LogoUrl")));
        }
        return items(rows, "1", "-1");
    }

    private List<JSONObject> pending(String type, String key, String value) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : st.applies) {
            if (type.equals(a.optString("Type")) && "0".equals(a.optString("Status")) && a.getString(key).equals(value)) {
                rows.add(a);
            }
        }
        return rows;
    }

    private JSONObject checkMessage(JSONObject a) throws Exception {
        JSONObject c = st.company(a.getString("CompanyId"));
        return new JSONObject(a, new String[]{"Applyid", "Userid", "CompanyId", "Remarks", "Status", "Type", "AddedTime"})
                .put("CompanyName", c.get("CompanyName")).put("CompanyUrl", c.get("CompanyUrl"))
                .put("LogoUrl", c.get("LogoUrl")).put("ReturnRemarks", "");
    }

    /** 待处理的申请或邀请 applyId，须属于公司 companyId */
    private JSONObject pendingApply(Req q) throws Fail {
        JSONObject a = Store.find(st.applies, "Applyid", q.get("applyId"));
        if (a == null || !"0".equals(a.optString("Status")) || !a.optString("CompanyId").equals(q.get("companyId"))) {
            throw new Fail(INVALID);
        }
        return a;
    }

    /** 拒绝：申请由该公司管理员拒绝，邀请由受邀人拒绝 */
    private JSONObject refuse(Req q) throws Exception {
        JSONObject a = pendingApply(q), u = st.knownUser(q.get("userId"));
        boolean mayRefuse = APPLICATION.equals(a.optString("Type"))
                ? "1".equals(u.optString("Super")) && u.optString("CompanyId").equals(a.getString("CompanyId"))
                : u.getString("Userid").equals(a.getString("Userid"));
        if (!mayRefuse) {
            throw new Fail(INVALID);
        }
        a.put("Status", "2").put("ReturnRemarks", q.get("returnRemarks"));
        return ok("");
    }

    /** 管理员同意申请：申请人 memberId 进部门 departmentId、职位 jobId（"0" 为不设） */
    private JSONObject agree(Req q) throws Exception {
        JSONObject a = pendingApply(q), u = st.knownUser(q.get("memberId"));
        JSONObject dept = Store.find(st.departments, "Departmentid", q.get("departmentId"));
        JSONObject job = Store.find(st.jobs, "Jobid", q.get("jobId"));
        String companyId = a.getString("CompanyId");
        if (!APPLICATION.equals(a.optString("Type")) || !a.getString("Userid").equals(u.getString("Userid"))
                || "1".equals(u.optString("Super")) || dept == null || !dept.getString("CompanyId").equals(companyId)
                || !"0".equals(q.get("jobId")) && (job == null || !job.getString("CompanyId").equals(companyId))) {
            throw new Fail(INVALID);
        }
        st.join(u, companyId, dept.getString("Departmentid"), q.get("jobId"));
        a.put("Status", "1");
        return ok("");
    }

    /** 受邀人同意邀请：进该公司的 "未分组" */
    private JSONObject agreePerson(Req q) throws Exception {
        JSONObject a = pendingApply(q), u = st.knownUser(q.get("userId"));
        if (!INVITATION.equals(a.optString("Type")) || !a.getString("Userid").equals(u.getString("Userid"))
                || "1".equals(u.optString("Super"))) {
            throw new Fail(INVALID);
        }
        st.join(u, a.getString("CompanyId"), "", "0");
        a.put("Status", "1");
        return ok("");
    }
}
