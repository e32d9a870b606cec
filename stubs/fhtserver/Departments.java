// Stands in for the app's backend server (not in the first commit): a company's departments, positions
// and staff, as its admin manages them.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 部门、职位和员工。只有公司管理员（Super "1"）能改；"未分组" 不能改名或删除，删掉的部门的人回到 "未分组"，
 * 删掉的职位的人没有职位（Jobid "0"）。从部门删除员工即请出公司（管理员本人除外）。
 */
class Departments {

    private final Store st;

    Departments(FhtServer s) {
        st = s.store;
        s.route("Department/GetList", q -> ok(new JSONArray(of(st.departments, q.get("companyId")))));
        s.route("Department/Add", this::addDepartment);
        s.route("Department/Update", this::updateDepartment);
        s.route("Department/Delete", this::deleteDepartment);
        s.route("Department/GetUsers", q -> items(staff("Departmentid", q.get("departmentId")), q.get("pageIndex"), q.get("pageSize")));
        s.route("Department/BatchUpdateUser", this::batchUpdateUser);
        s.route("Department/DeleteUser", this::deleteUser);
        s.route("Company/GetUsers", q -> items(staff("CompanyId", q.get("companyId")), q.get("pageIndex"), q.get("pageSize")));
        s.route("Job/GetList", this::jobList);
        s.route("Job/Add", this::addJob);
        s.route("Job/Update", this::updateJob);
        s.route("Job/Delete", this::deleteJob);
        s.route("Job/GetUsers", this::jobUsers);
        s.route("Job/DeleteUser", this::deleteJobUser);
    }

    /** 管理员 userId 的公司编号 */
    private String adminCompany(String userId) throws Fail {
        JSONObject u = st.user(userId);
        if (u == null || !"1".equals(u.optString("Super"))) {
            throw new Fail(INVALID);
        }
        return u.optString("CompanyId");
    }

    /** rows 中属于公司 companyId 的 */
    private static List<JSONObject> of(List<JSONObject> rows, String companyId) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject r : rows) {
            if (r.optString("CompanyId").equals(companyId)) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** 管理员 userId 的公司里编号为 id 的部门或职位 */
    private JSONObject own(List<JSONObject> rows, String key, String id, String userId) throws Fail {
        JSONObject r = Store.find(of(rows, adminCompany(userId)), key, id);
        if (r == null) {
            throw new Fail(INVALID);
        }
        return r;
    }

    private static String title(Req q) throws Fail {
        if (q.get("title").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        return q.get("title").trim();
    }

    /** key 等于 value 的员工 */
    private List<JSONObject> staff(String key, String value) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : st.staff) {
            if (s.getString(key).equals(value)) {
                rows.add(st.staffInfo(s));
            }
        }
        return rows;
    }

    /** 管理员 userId 公司里的员工记录（编号以逗号分隔） */
    private List<JSONObject> ownStaff(String ids, String userId) throws Fail {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String id : ids.split(",")) {
            rows.add(own(st.staff, "DepartmentUserid", id, userId));
        }
        return rows;
    }

    private JSONObject addDepartment(Req q) throws Exception {
        st.newDepartment(adminCompany(q.get("adminUserId")), q.get("adminUserId"), title(q), q.get("parentId"));
        return ok("");
    }

    private JSONObject updateDepartment(Req q) throws Exception {
        JSONObject d = own(st.departments, "Departmentid", q.get("id"), q.get("adminUserId"));
        if ("未分组".equals(d.getString("Title"))) {
            throw new Fail(INVALID);
        }
        d.put("Title", title(q));
        if (num(q.get("orders"), -1) >= 0) {
            d.put("Orders", q.get("orders"));
        }
        return ok("");
    }

    private JSONObject deleteDepartment(Req q) throws Exception {
        JSONObject d = own(st.departments, "Departmentid", q.get("id"), q.get("adminUserId"));
        if ("未分组".equals(d.getString("Title"))) {
            throw new Fail(INVALID);
        }
        st.departments.remove(d);
        for (JSONObject s : st.staff) {
            if (s.getString("Departmentid").equals(d.getString("Departmentid"))) {
                s.put("Departmentid", st.ungrouped(s.getString("CompanyId")));
            }
        }
        return ok("");
    }

    /** 把员工 departmentUserId（以逗号分隔）都放进部门 departmentId 或职位 jobId（空的不改） */
    private JSONObject batchUpdateUser(Req q) throws Exception {
        String deptId = q.get("departmentId"), jobId = q.get("jobId");
        JSONObject dept = Store.find(st.departments, "Departmentid", deptId), job = Store.find(st.jobs, "Jobid", jobId);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String id : q.get("departmentUserId").split(",")) {
            JSONObject s = Store.find(st.staff, "DepartmentUserid", id);
            if (s == null || !deptId.isEmpty() && (dept == null || !dept.get("CompanyId").equals(s.get("CompanyId")))
                    || !jobId.isEmpty() && (job == null || !job.get("CompanyId").equals(s.get("CompanyId")))) {
                throw new Fail(INVALID);
            }
            rows.add(s);
        }
        for (JSONObject s : rows) {
            s.put("Departmentid", deptId.isEmpty() ? s.get("Departmentid") : deptId).put("Jobid", jobId.isEmpty() ? s.get("Jobid") : jobId);
        }
        return ok("");
    }

    /** 请出公司 */
    private JSONObject deleteUser(Req q) throws Exception {
        List<JSONObject> rows = ownStaff(q.get("departmentUserIds"), q.get("adminUserId"));
        for (JSONObject s : rows) {
            if (s.getString("Userid").equals(q.get("adminUserId"))) {
                throw new Fail(INVALID);
            }
        }
        for (JSONObject s : rows) {
            st.staff.remove(s);
            st.user(s.getString("Userid")).put("CompanyId", "0");
        }
        return ok("");
    }

    /** 用户 userId 所在公司的职位 */
    private JSONObject jobList(Req q) throws Exception {
        JSONObject u = st.user(q.get("userId"));
        return items(of(st.jobs, u == null ? "" : u.optString("CompanyId")), "1", "-1");
    }

    private JSONObject addJob(Req q) throws Exception {
        String companyId = adminCompany(q.get("adminUserId"));
        st.jobs.add(new JSONObject().put("Jobid", st.newId()).put("CompanyId", companyId).put("Title", title(q))
                .put("AdminUserid", q.get("adminUserId")).put("Status", "1").put("Orders", String.valueOf(st.jobs.size())));
        return ok("");
    }

    private JSONObject updateJob(Req q) throws Exception {
        JSONObject j = own(st.jobs, "Jobid", q.get("id"), q.get("adminUserId"));
        j.put("Title", title(q));
        if (num(q.get("orders"), -1) >= 0) {
            j.put("Orders", q.get("orders"));
        }
        return ok("");
    }

    private JSONObject deleteJob(Req q) throws Exception {
        JSONObject j = own(st.jobs, "Jobid", q.get("id"), q.get("adminUserId"));
        st.jobs.remove(j);
        for (JSONObject s : st.staff) {
            if (s.getString("Jobid").equals(j.getString("Jobid"))) {
                s.put("Jobid", "0");
            }
        }
        return ok("");
    }

    /** 职位的人（Data 为数组） */
    private JSONObject jobUsers(Req q) throws Exception {
        own(st.jobs, "Jobid", q.get("jobId"), q.get("adminUserId"));
        List<JSONObject> rows = staff("Jobid", q.get("jobId"));
        if (rows.isEmpty()) {
            throw new Fail(NO_DATA);
        }
        return ok(new JSONArray(rows));
    }

    private JSONObject deleteJobUser(Req q) throws Exception {
        for (JSONObject s : ownStaff(q.get("departmentUserIds"), q.get("adminUserId"))) {
            s.put("Jobid", "0");
        }
        return ok("");
    }
}
