// Stands in for the app's backend server (not in the first commit): a user's friends (contacts).
package fhtserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 好友：我关注的人（FollowStatus "1" 为对方也关注了我）。
 */
class Contacts {

    private final Store st;

    Contacts(FhtServer s) {
        st = s.store;
        s.route("Friend/GetList", q -> page(friends(q.get("userId"), "2"), "1", "-1"));
        s.route("Friend/GetListAuth", q -> page(friends(q.get("userId"), "2"), "1", "-1"));
        s.route("Friend/GetListByType", q -> page(friends(q.get("userId"), q.get("uType")), "1", "-1"));
    }

    /** userId 关注的对象，uType "2" 为人，"1" 为公司（以其管理员为联系人） */
    private List<JSONObject> friends(String userId, String uType) throws Exception {
        if (st.user(userId) == null) {
            throw new Fail(NO_USER);
        }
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
