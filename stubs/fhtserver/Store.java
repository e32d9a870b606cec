// Stands in for the app's backend server (not in the first commit): the records it keeps in memory.
package fhtserver;

import com.easemob.chat.EMChatManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 后台替身的内存数据。用户、公司等记录用 JSONObject 存，键名即回复里的键名；只在后台用的键为小写
 * （pwd 密码，oauth 第三方身份，industries 收藏的行业）。用户、公司、文件共用一个编号序列。
 */
class Store {

    /** 用户记录里原样回复的键（USER） */
    static final String[] USER_KEYS = {"Userid", "UserName", "Alias", "PicUrl", "Super", "CompanyId", "ImUserName",
            "Fax", "Tel", "Signature", "QQ", "Job", "Mobile", "Department", "Email", "Contact", "Gender",
            "ExCompanyName", "ExCompanyJob", "ExCompanyPackageIcon"};

    /** USER 里取自所在公司的键，依次为回复键、公司记录键 */
    private static final String[] COMPANY_KEYS = {"CompanyName", "CompanyName", "CompanyUrl", "CompanyUrl",
            "CompanyLogoUrl", "LogoUrl", "CompanyMobile", "Mobile", "CompanyEmail", "Email", "CompanyFax", "Fax",
            "CompanyRemark", "Remark", "Contact", "Contact"};

    /** 给用户的一条通知（Notices 按类型列出） */
    static class Notice {
        final String id, time = Trends.now(), toUserId, fromUserId, blogId;
        final int type;

        Notice(String id, int type, String toUserId, String fromUserId, String blogId) {
            this.id = id;
            this.type = type;
            this.toUserId = toUserId;
            this.fromUserId = fromUserId;
            this.blogId = blogId;
        }
    }

    /** 发出的一个验证码 */
    static class Code {
        final String value;
        final long expires;
        /** 用过的码不再过期，直到同一地址收到新码（手机号登录后重启时用它再登录） */
        boolean used;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    final Random random = new Random();
    final List<JSONObject> users = new ArrayList<JSONObject>(), companies = new ArrayList<JSONObject>(),
            applies = new ArrayList<JSONObject>();
    /**
     * 火种（Trends）：键名即回复里的键名，只在后台用的键为 author（可见范围，发布时 authJson 的 author）、
     * lon、lat（位置）、from（转发时直接转发的火种）。删除的火种 Status 为 0。
     * 评论 {CommentID, BlogID, FromUserID, Content, AddedTime}；关注的人的分组 {UserGroupid, Title, owner,
     * members:[用户编号]}；话题 {TopicId, Title, Userid, Remark, TopicPicUrl, ReadNums}。
     */
    final List<JSONObject> trends = new ArrayList<JSONObject>(), comments = new ArrayList<JSONObject>(),
            groups = new ArrayList<JSONObject>(), topics = new ArrayList<JSONObject>();
    /** 赞："用户编号>类型:对象编号"（类型 1 火种，2 新闻） */
    final Set<String> likes = new LinkedHashSet<String>();
    /** 公司的部门、职位和员工（员工记录：一人一条，DepartmentUserid 为其编号，Jobid "0" 为无职位） */
    final List<JSONObject> departments = new ArrayList<JSONObject>(), jobs = new ArrayList<JSONObject>(),
            staff = new ArrayList<JSONObject>();
    /**
     * 产品：键名即回复里的键名，Content 为介绍的 HTML（文字和 img），PicUrl 为逗号分隔的宣传图，
     * CategoryId 为自定义分类，Creater 为发布人编号
     */
    final List<JSONObject> products = new ArrayList<JSONObject>();
    /** 关注："用户编号>对象编号"（对象为用户或公司） */
    final Set<String> follows = new LinkedHashSet<String>();
    /**
     * 收藏，各类对象共用：{UserId 谁, TypeId 哪类（1 火种，2 产品，3 新闻）, OriginId 哪个对象}；
     * 各业务区可再加自己的键（如火种收藏的分组）
     */
    final List<JSONObject> favorites = new ArrayList<JSONObject>();
    /** ftoken → 用户编号 */
    final Map<String, String> tokens = new HashMap<String, String>();
    /** 用途:地址 → 验证码；地址 → 最后发出的码 */
    final Map<String, Code> codes = new HashMap<String, Code>();
    final Map<String, String> lastCodes = new HashMap<String, String>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** 通知，新的在前（notice） */
    final List<Notice> notices = new ArrayList<Notice>();
    /** 微信授权码或 access_token → 微信用户资料 {openid, nickname, headimgurl}（FhtServer.weChatSignIn） */
    final Map<String, JSONObject> weChat = new HashMap<String, JSONObject>();
    /** 行业表（只读，来自 industries.json）：[{IndustryId, IndustryName, ParentId, Level}] */
    final JSONArray industries;
    long codeMillis = 10 * 60 * 1000L;
    private int lastId;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("industries.json")) {
            industries = new JSONArray(new String(in.readAllBytes(), UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("industries.json", e);
        }
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /**
     * 别的用户 @、评论、转发或赞了 toUserId 的火种时，火种区调用它给 toUserId 记一条通知（自己对自己的不记）。
     * type 同 Notification/GetSystemList：0 @（blogId 为提到他的火种），1 评论（被评论的火种），
     * 2 转发（转发出的新火种），6 赞（被赞的火种）。
     */
    void notice(int type, String toUserId, String fromUserId, String blogId) {
        if (!toUserId.equals(fromUserId)) {
            notices.add(0, new Notice(newId(), type, toUserId, fromUserId, blogId));
        }
    }

    /** n 位随机数字 */
    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** rows 中 key 等于 value 的第一条，value 为空或没有时为 null */
    static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject r : rows) {
            if (value != null && !value.isEmpty() && value.equals(r.optString(key))) {
                return r;
            }
        }
        return null;
    }

    JSONObject user(String id) {
        return find(users, "Userid", id);
    }

    /** 编号 id 的用户，没有时回复 100018 */
    JSONObject knownUser(String id) throws FhtServer.Fail {
        JSONObject u = user(id);
        if (u == null) {
            throw new FhtServer.Fail(FhtServer.NO_USER);
        }
        return u;
    }

    /** 编号 id 的产品，没有时回复 1101 */
    JSONObject knownProduct(String id) throws FhtServer.Fail {
        JSONObject p = find(products, "ProductId", id);
        if (p == null) {
            throw new FhtServer.Fail(FhtServer.NO_DATA);
        }
        return p;
    }

    JSONObject company(String id) {
        return find(companies, "CompanyId", id);
    }

    /** 编号 id 所指的公司：公司编号原样，用户编号为其所在公司（没有时 "0"） */
    String companyOf(String id) {
        JSONObject u = company(id) == null ? user(id) : null;
        return u == null ? id : u.optString("CompanyId");
    }

    JSONObject newUser(String userName, String alias, String mobile, String picUrl) throws JSONException {
        JSONObject u = new JSONObject();
        for (String k : USER_KEYS) {
            u.put(k, "");
        }
        String id = newId();
        u.put("Userid", id).put("UserName", userName).put("Alias", alias).put("Mobile", mobile).put("PicUrl", picUrl)
                .put("Super", "0").put("CompanyId", "0").put("ImUserName", "fht" + id).put("ImUserPwd", digits(8));
        EMChatManager.getInstance().createAccountOnServer(u.getString("ImUserName"), u.getString("ImUserPwd"));
        users.add(u);
        return u;
    }

    /** 公司 companyId 的新部门；每个公司建立时先有一个 "未分组" */
    JSONObject newDepartment(String companyId, String adminId, String title, String parentId) throws JSONException {
        JSONObject d = new JSONObject().put("Departmentid", newId()).put("CompanyId", companyId).put("Title", title)
                .put("AdminUserid", adminId).put("Parentid", parentId).put("Layer", "1").put("Status", "1")
                .put("PowerUrl", "").put("Orders", String.valueOf(departments.size()));
        departments.add(d);
        return d;
    }

    /** 用户 u 成为公司员工，放进部门 departmentId（空时为 "未分组"）和职位 jobId；原先的员工记录作废 */
    JSONObject join(JSONObject u, String companyId, String departmentId, String jobId) throws JSONException {
        String userId = u.getString("Userid");
        staff.remove(find(staff, "Userid", userId));
        JSONObject s = new JSONObject().put("DepartmentUserid", newId()).put("Userid", userId).put("CompanyId", companyId)
                .put("Departmentid", departmentId.isEmpty() ? ungrouped(companyId) : departmentId).put("Jobid", jobId)
                .put("AddedTime", Trends.now()).put("Status", "1");
        staff.add(s);
        u.put("CompanyId", companyId);
        return s;
    }

    /** 公司 companyId 的 "未分组" 的编号 */
    String ungrouped(String companyId) throws JSONException {
        for (JSONObject d : departments) {
            if (d.getString("CompanyId").equals(companyId) && "未分组".equals(d.getString("Title"))) {
                return d.getString("Departmentid");
            }
        }
        return "";
    }

    /** 员工记录 s 给管理界面看的样子（部门、职位成员，公司员工） */
    JSONObject staffInfo(JSONObject s) throws JSONException {
        JSONObject u = user(s.getString("Userid")), job = find(jobs, "Jobid", s.getString("Jobid"));
        String title = job == null ? "" : job.getString("Title");
        return new JSONObject(s, new String[]{"DepartmentUserid", "Userid", "Departmentid", "Jobid", "AddedTime",
                "Status"}).put("JobTitle", title).put("Job", title).put("Alias", u.optString("Alias"))
                .put("TrueName", u.optString("Alias")).put("userName", u.optString("UserName"))
                .put("PicUrl", u.optString("PicUrl")).put("Mobile", u.optString("Mobile"))
                .put("Tel", u.optString("Tel")).put("Email", u.optString("Email"));
    }

    boolean isFollowing(String userId, String targetId) {
        return follows.contains(userId + ">" + targetId);
    }

    /** 关注 id 的人数 */
    int fans(String id) {
        int n = 0;
        for (String f : follows) {
            n += f.endsWith(">" + id) ? 1 : 0;
        }
        return n;
    }

    /** id 关注的对象数 */
    int following(String id) {
        int n = 0;
        for (String f : follows) {
            n += f.startsWith(id + ">") ? 1 : 0;
        }
        return n;
    }

    /** userId 对 typeId 类对象 originId 的收藏，没有时为 null */
    JSONObject favorite(String userId, String typeId, String originId) {
        for (JSONObject f : favorites) {
            if (f.optString("UserId").equals(userId) && f.optString("TypeId").equals(typeId)
                    && f.optString("OriginId").equals(originId)) {
                return f;
            }
        }
        return null;
    }

    /** userId 对 typeId 类对象的收藏，后收藏的在前 */
    List<JSONObject> favoritesOf(String userId, String typeId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JSONObject f = favorites.get(i);
            if (f.optString("UserId").equals(userId) && f.optString("TypeId").equals(typeId)) {
                rows.add(f);
            }
        }
        return rows;
    }

    /** 收藏（已收藏时原样），回复那条收藏 */
    JSONObject addFavorite(String userId, String typeId, String originId) throws JSONException {
        JSONObject f = favorite(userId, typeId, originId);
        if (f == null) {
            f = new JSONObject().put("UserId", userId).put("TypeId", typeId).put("OriginId", originId);
            favorites.add(f);
        }
        return f;
    }

    /** typeId 类对象 originId 被收藏的次数 */
    int favoriteCount(String typeId, String originId) {
        int n = 0;
        for (JSONObject f : favorites) {
            n += f.optString("TypeId").equals(typeId) && f.optString("OriginId").equals(originId) ? 1 : 0;
        }
        return n;
    }

    /** 用户 u 给 viewerId 看的资料（USER）；IM 密码只给本人 */
    JSONObject userInfo(JSONObject u, String viewerId) throws JSONException {
        String id = u.getString("Userid");
        JSONObject o = new JSONObject(u, USER_KEYS);
        JSONObject c = company(u.optString("CompanyId"));
        for (int i = 0; i < COMPANY_KEYS.length; i += 2) {
            o.put(COMPANY_KEYS[i], c == null ? "" : c.optString(COMPANY_KEYS[i + 1]));
        }
        o.put("FollowCount", following(id)).put("FansCount", fans(id)).put("isFollow", isFollowing(viewerId, id) ? "1" : "0");
        if (id.equals(viewerId)) {
            o.put("ImUserPwd", u.optString("ImUserPwd"));
        }
        return o;
    }
}
