// Stands in for the app's backend server (not in the first commit): a user's friends (contacts) and the
// members of the groups they sort followed people into.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 好友：我关注的人（FollowStatus "1" 为对方也关注了我）。分组（Store.groups，Trends 的分组列表）：分组 "0"
 * 为全部关注的人，只能看；自己的分组可看成员、移出成员、改名。
 */
class Contacts {

    private final Store st;

    Contacts(FhtServer s) {
        st = s.store;
        s.route("Friend/GetList", q -> page(friends(q.get("userId"), "2"), "1", "-1"));
        s.route("Friend/GetListAuth", q -> page(friends(q.get("userId"), "2"), "1", "-1"));
        s.route("Friend/GetListByType", this::friendsByType);
        s.route("Group/GetMembers", this::members);
        s.route("Group/RemoveMember", this::removeMember);
        s.route("Group/Modify", this::modify);
    }

    /** 分组 groupId（typeId，-1 或 0 为全部）里我关注的人或公司 */
    private JSONObject friendsByType(Req q) throws Exception {
        List<JSONObject> rows = friends(q.get("userId"), q.get("uType"));
        if (num(q.get("typeId"), -1) > 0) {
            JSONArray members = group(q.get("userId"), q.get("typeId")).getJSONArray("members");
            rows.removeIf(f -> !Trends.has(members, f.optString("Userid")));
        }
        return page(rows, "1", "-1");
    }

    /** userId 的分组 groupId */
    private JSONObject group(String userId, String groupId) throws Fail {
        JSONObject g = Store.find(st.groups, "UserGroupid", groupId);
        if (g == null || !g.optString("owner").equals(userId)) {
            throw new Fail(INVALID);
        }
        return g;
    }

    /** 分组成员 [{Userid, ReAlias, PicUrl}]，分组 "0" 为全部关注的人 */
    private JSONObject members(Req q) throws Exception {
        String me = q.get("userId");
        List<String> ids = new ArrayList<String>();
        if ("0".equals(q.get("groupId"))) {
            for (String f : st.follows) {
                if (f.startsWith(me + ">")) {
                    ids.add(f.substring(f.indexOf('>') + 1));
                }
            }
        } else {
            JSONArray members = group(me, q.get("groupId")).getJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                ids.add(members.getString(i));
            }
        }
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            JSONObject u = st.user(id);
            if (u != null) {
                rows.put(new JSONObject().put("Userid", id).put("ReAlias", u.optString("Alias")).put("PicUrl", u.optString("PicUrl")));
            }
        }
        return ok(rows);
    }

    private JSONObject removeMember(Req q) throws Exception {
        JSONObject g = Store.find(st.groups, "UserGroupid", q.get("groupId"));
        JSONArray members = g == null ? new JSONArray() : g.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (q.get("memberId").equals(members.optString(i))) {
                members.remove(i);
                return ok("");
            }
        }
        throw new Fail(INVALID);
    }

    private JSONObject modify(Req q) throws Exception {
        JSONObject g = group(q.get("userId"), q.get("groupId"));
        if (q.get("groupName").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        g.put("Title", q.get("groupName").trim());
        return ok("");
    }

    /** userId 关注的对象，uType "2" 为人，"1" 为公司（以其管理员为联系人） */
    private List<JSONObject> friends(String userId, String uType) throws Exception {
        st.knownUser(userId);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (String f : st.follows) {
            String target = f.substring(f.indexOf('>') + 1);
            JSONObject c = st.company(target), u = "1".equals(uType) && c != null ? st.user(c.getString("AdminUserId"))
                    : "2".equals(uType) ? st.user(target) : null;
            if (f.startsWith(userId + ">") && u != null) {
                rows.add(st.userInfo(u, userId).put("Id", u.get("Userid")).put("ReAlias", u.optString("Alias"))
                        .put("UType", Integer.parseInt(uType)).put("LogoUrl", c == null ? "" : c.optString("LogoUrl"))
                        .put("FollowStatus", st.isFollowing(u.getString("Userid"), userId) ? "1" : "0"));
            }
        }
        return rows;
    }
}
