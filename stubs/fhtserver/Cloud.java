// Stands in for the app's backend server (not in the first commit): cloud marketing. Finds companies by
// name, industry, region and distance, and stands in for the SMS and mail gateway: each message sent to a
// company is printed to the log and kept, with the sender's record of it.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 云营销。公司的地区 RegionId（省的编号，或省编号*100+序号的市）和位置 Latitude、Longitude 由
 * FhtServer.placeCompany 给（真后台里早已有的）。发出的记录 {TagId, Type（3 短信，2 邮件）, Title, Content,
 * CreateTime, UserId, companies:[公司编号]}；发到网关的每封 {to, title, content}。
 */
class Cloud {

    static final String SMS = "3", MAIL = "2";

    private final Store st;
    final List<JSONObject> records = new ArrayList<JSONObject>(), outbox = new ArrayList<JSONObject>();

    Cloud(FhtServer s) {
        st = s.store;
        s.route("Company/Search", this::search);
        s.route("Company/SendMessage", q -> send(q, SMS, q.get("companyIds"), ""));
        s.route("Company/SendEmail", q -> send(q, MAIL, q.get("emailIds"), q.get("title")));
        s.route("Cloud/GetList", this::list);
        s.route("Cloud/GetDetail", this::detail);
    }

    private static double num(Req q, String name) throws Fail {
        try {
            return q.get(name).isEmpty() ? 0 : Double.parseDouble(q.get(name));
        } catch (NumberFormatException e) {
            throw new Fail(INVALID);
        }
    }

    /** 两点间的距离（公里） */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** 行业 id 或其上级为 industryId */
    private boolean inIndustry(String id, int industryId) {
        for (int i = 0; i < st.industries.length(); i++) {
            JSONObject row = st.industries.optJSONObject(i);
            if (row.optString("IndustryId").equals(id)) {
                return row.optInt("IndustryId") == industryId || row.optInt("ParentId") == industryId;
            }
        }
        return false;
    }

    /** 名称含 companyName 和 keyWord，在地区 regionId、行业 industryId 里，离 (lat, lng) distance 公里内（为 0 的不筛） */
    private JSONObject search(Req q) throws Exception {
        String viewer = q.get("userId");
        int region = (int) num(q, "regionId"), industry = (int) num(q, "industryId");
        double distance = num(q, "distance"), lat = num(q, "lat"), lng = num(q, "lng");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : st.companies) {
            String name = c.getString("CompanyName");
            int r = c.optInt("RegionId");
            if (name.contains(q.get("companyName")) && name.contains(q.get("keyWord"))
                    && (region == 0 || r == region || r / 100 == region)
                    && (industry == 0 || inIndustry(c.optString("IndustryId"), industry))
                    && (distance == 0 || c.has("Latitude")
                    && km(lat, lng, c.getDouble("Latitude"), c.getDouble("Longitude")) <= distance)) {
                String admin = c.getString("AdminUserId");
                rows.add(new JSONObject(c, new String[] {"CompanyId", "CompanyName", "Address", "Mobile", "Email",
                        "IndustryId", "RegionId", "Latitude", "Longitude", "AdminUserId", "LogoUrl"})
                        .put("PicUrl", c.optString("LogoUrl")).put("Tel", c.optString("Mobile"))
                        .put("FanCount", st.fans(admin)).put("AttenCount", st.following(admin))
                        .put("IsSNSAttention", st.isFollowing(viewer, admin) ? "1" : "0"));
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 公司 c 的 key（Mobile 或 Email），没有时为其管理员的 */
    private String contact(JSONObject c, String key) {
        String v = c.optString(key);
        return v.isEmpty() ? st.user(c.optString("AdminUserId")).optString(key) : v;
    }

    /** userId 给 companyIds（逗号分隔）的每个公司发一条短信或邮件 */
    private JSONObject send(Req q, String type, String companyIds, String title) throws Exception {
        JSONObject u = st.user(q.get("userId"));
        List<JSONObject> to = new ArrayList<JSONObject>();
        for (String id : companyIds.split(",")) {
            to.add(st.company(id));
        }
        if (u == null || q.get("content").isEmpty() || to.contains(null)) {
            throw new Fail(u == null ? NO_USER : INVALID);
        }
        JSONArray ids = new JSONArray();
        for (JSONObject c : to) {
            String address = contact(c, type.equals(SMS) ? "Mobile" : "Email");
            System.out.println("[FhtServer] " + (type.equals(SMS) ? "SMS" : "mail") + " to " + address + " ("
                    + c.getString("CompanyName") + "): " + title + " " + q.get("content"));
            outbox.add(new JSONObject().put("to", address).put("title", title).put("content", q.get("content")));
            ids.put(c.getString("CompanyId"));
        }
        records.add(new JSONObject().put("TagId", st.newId()).put("Type", type).put("Title", title)
                .put("Content", q.get("content")).put("CreateTime", Trends.now()).put("UserId", u.getString("Userid"))
                .put("companies", ids));
        return ok("");
    }

    /** userId 发的 type 类记录，新的在前 */
    private JSONObject list(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject r = records.get(i);
            if (r.getString("UserId").equals(q.get("userId")) && r.getString("Type").equals(q.get("type"))) {
                rows.add(new JSONObject(r, new String[] {"TagId", "Type", "Title", "Content", "CreateTime", "UserId"}));
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 记录 tagId 发到的公司（只给发的人看） */
    private JSONObject detail(Req q) throws Exception {
        JSONObject r = Store.find(records, "TagId", q.get("tagId"));
        if (r == null || !r.getString("UserId").equals(st.tokens.get(q.token))) {
            throw new Fail(NO_DATA);
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = 0; i < r.getJSONArray("companies").length(); i++) {
            JSONObject c = st.company(r.getJSONArray("companies").getString(i));
            rows.add(new JSONObject(c, new String[] {"CompanyId", "CompanyName", "LogoUrl"})
                    .put("PersonId", c.getString("AdminUserId")));
        }
        return page(rows, "1", "-1");
    }
}
