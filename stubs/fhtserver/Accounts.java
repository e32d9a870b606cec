// Stands in for the app's backend server (not in the first commit): accounts (register, log in, codes,
// passwords, third-party sign-in) and follows.
package fhtserver;

import org.json.JSONObject;

import static fhtserver.FhtServer.*;

/**
 * 账号：注册、登录、验证码、密码、第三方登录、关注。
 * 验证码为 4 位随机数字（短信里 "验证码:" 后的 4 位，PhoneLoginActivity 按此自动填写），
 * 真后台会发短信或邮件，这里打印到 System.out 并留给测试读（FhtServer.lastCode）。
 */
class Accounts {

    private static final String MOBILE = "^1[3-9]\\d{9}$";

    private final Store st;

    Accounts(FhtServer s) {
        st = s.store;
        s.route("User/Login", this::login);
        s.route("User/ThirdLogin", this::thirdLogin);
        s.route("User/PhoneLoginFirst", this::phoneLoginFirst);
        s.route("User/ObtainVerifycode", q -> sendLoginCode(q, false));
        s.route("User/ObtainVerifycodeRegister", q -> sendLoginCode(q, true));
        s.route("User/ValidateVerifyCode", this::validateVerifyCode);
        s.route("User/ObtainCodeByMobil", q -> sendResetCode(q.get("mobile"), "mobile"));
        s.route("User/ObtainCodeByMail", q -> sendResetCode(q.get("email"), "email"));
        s.route("User/ValidateAuthCode", this::validateAuthCode);
        s.route("User/ForResetPwd", this::forResetPwd);
        s.route("User/UpdatePassWord", this::updatePassWord);
        s.route("User/SetPassWord", this::setPassWord);
        s.route("User/GetIMUserInfo", this::getIMUserInfo);
        s.route("Wx/GetAccessCode", this::wxAccessCode);
        s.route("Wx/GetUserinfo", this::wxUserinfo);
        s.route("Follow/Add", q -> follow(q, true));
        s.route("Follow/Cancel", q -> follow(q, false));
    }

    /** 登录成功：回复用户资料，回复头带新的 ftoken */
    private JSONObject loggedIn(Req q, JSONObject u) throws Exception {
        q.replyToken = Long.toHexString(st.random.nextLong()) + Long.toHexString(st.random.nextLong());
        st.tokens.put(q.replyToken, u.getString("Userid"));
        return ok(st.userInfo(u, u.getString("Userid")));
    }

    /** 用户名（或手机号、邮箱）+ 密码登录 */
    private JSONObject login(Req q) throws Exception {
        String name = q.get("userName");
        JSONObject u = Store.find(st.users, "UserName", name);
        u = u != null ? u : Store.find(st.users, "Mobile", name);
        u = u != null ? u : Store.find(st.users, "Email", name);
        if (u == null) {
            throw new Fail(NO_USER);
        }
        if (u.optString("pwd").isEmpty() || !u.optString("pwd").equals(q.get("passWord"))) {
            throw new Fail(WRONG_PASSWORD);
        }
        return loggedIn(q, u);
    }

    /** 第三方登录：身份（oauthId + oauthOpenId）第一次来时建账号并回复 TotalCount 0（去完善资料），以后为 1 */
    private JSONObject thirdLogin(Req q) throws Exception {
        if (q.get("oauthId").isEmpty() || q.get("oauthOpenId").isEmpty()) {
            throw new Fail(INVALID);
        }
        String identity = q.get("oauthId") + ":" + q.get("oauthOpenId");
        JSONObject u = Store.find(st.users, "oauth", identity);
        boolean isNew = u == null;
        if (isNew) {
            u = st.newUser("", q.get("userName"), "", q.get("userIcon")).put("oauth", identity);
        }
        return loggedIn(q, u).put("TotalCount", isNew ? 0 : 1);
    }

    /** 手机号登录第一步：号码没有注册时回复 1101 */
    private JSONObject phoneLoginFirst(Req q) throws Exception {
        if (Store.find(st.users, "Mobile", q.get("mobile")) == null) {
            throw new Fail(NO_DATA);
        }
        return ok("");
    }

    /** 发验证码到 address（用途 purpose），旧码作废 */
    private JSONObject send(String purpose, String address, String how) throws Exception {
        String code = st.digits(4);
        st.codes.put(purpose + ":" + address, new Store.Code(code, System.currentTimeMillis() + st.codeMillis));
        st.lastCodes.put(address, code);
        System.out.println("[FhtServer] " + how + " " + address + ": 【烽火台】您的验证码:" + code + "，"
                + st.codeMillis / 60000 + "分钟内有效。");
        return ok("");
    }

    /** 手机登录或注册的短信验证码：登录时号码须已注册（否则 100018），注册时须未注册（否则 100019） */
    private JSONObject sendLoginCode(Req q, boolean register) throws Exception {
        String mobile = q.get("mobile");
        if (!mobile.matches(MOBILE)) {
            throw new Fail(INVALID);
        }
        boolean exists = Store.find(st.users, "Mobile", mobile) != null;
        if (exists == register) {
            throw new Fail(register ? EXISTS : NO_USER);
        }
        return send("login", mobile, "SMS to");
    }

    /** 找回密码的验证码：按手机号或邮箱找不到用户时回复 1101 */
    private JSONObject sendResetCode(String address, String key) throws Exception {
        if (Store.find(st.users, key.equals("mobile") ? "Mobile" : "Email", address) == null) {
            throw new Fail(NO_DATA);
        }
        return send("reset", address, key.equals("mobile") ? "SMS to" : "mail to");
    }

    /** 核对验证码：不对为 1103，没用过且过期为 1104；use 为真时记为用过 */
    private Store.Code check(String purpose, String address, String code, boolean use) throws Fail {
        Store.Code c = st.codes.get(purpose + ":" + address);
        if (c == null || !c.value.equals(code)) {
            throw new Fail(WRONG_CODE);
        }
        if (!c.used && System.currentTimeMillis() > c.expires) {
            throw new Fail(CODE_EXPIRED);
        }
        c.used |= use;
        return c;
    }

    /** 手机号 + 验证码登录；号码还没有账号时（注册验证码）建账号，用户名为手机号 */
    private JSONObject validateVerifyCode(Req q) throws Exception {
        String mobile = q.get("mobile");
        check("login", mobile, q.get("verifyCode"), true);
        JSONObject u = Store.find(st.users, "Mobile", mobile);
        if (u == null) {
            u = st.newUser(mobile, mobile, mobile, "");
        }
        return ok(st.userInfo(u, u.getString("Userid")));
    }

    /** 找回密码：userName 为收码的手机号或邮箱 */
    private JSONObject validateAuthCode(Req q) throws Exception {
        check("reset", q.get("userName"), q.get("authCode"), false);
        return ok("");
    }

    private JSONObject forResetPwd(Req q) throws Exception {
        String address = q.get("userName");
        check("reset", address, q.get("authCode"), false);
        if (q.get("passWord").isEmpty() || !q.get("passWord").equals(q.get("passWordAgain"))) {
            throw new Fail(INVALID);
        }
        JSONObject u = Store.find(st.users, "Mobile", address);
        u = u != null ? u : Store.find(st.users, "Email", address);
        if (u == null) {
            throw new Fail(NO_USER);
        }
        u.put("pwd", q.get("passWord"));
        st.codes.remove("reset:" + address);
        return ok("");
    }

    private JSONObject updatePassWord(Req q) throws Exception {
        JSONObject u = st.knownUser(q.get("userId"));
        if (!u.optString("pwd").equals(q.get("oldPassWord"))) {
            throw new Fail(WRONG_PASSWORD);
        }
        if (q.get("newPassWord").isEmpty()) {
            throw new Fail(INVALID);
        }
        u.put("pwd", q.get("newPassWord"));
        return ok("");
    }

    /** 第一次设置密码（手机号注册、第三方登录的账号没有密码） */
    private JSONObject setPassWord(Req q) throws Exception {
        JSONObject u = st.knownUser(q.get("userId"));
        if (q.get("passWord").isEmpty()) {
            throw new Fail(INVALID);
        }
        u.put("pwd", q.get("passWord"));
        return ok("");
    }

    /** 按 IM 用户名取资料（看的人为 ftoken 对应的用户） */
    private JSONObject getIMUserInfo(Req q) throws Exception {
        JSONObject u = Store.find(st.users, "ImUserName", q.get("imUserName").toLowerCase());
        if (u == null) {
            throw new Fail(NO_USER);
        }
        return ok(st.userInfo(u, st.tokens.get(q.token)));
    }

    /** 微信授权码换 access_token：没有接入微信，只认 FhtServer.weChatSignIn 给的码，别的码回复微信式的 errcode/errmsg */
    private JSONObject wxAccessCode(Req q) throws Exception {
        JSONObject wx = st.weChat.remove(q.get("code"));
        if (wx == null) {
            return noWeChat();
        }
        String token = Long.toHexString(st.random.nextLong());
        st.weChat.put(token, wx);
        return new JSONObject().put("Code", OK).put("access_token", token).put("openid", wx.getString("openid"));
    }

    /** 按 access_token 取微信资料 */
    private JSONObject wxUserinfo(Req q) throws Exception {
        JSONObject wx = st.weChat.get(q.get("accessToken"));
        return wx == null ? noWeChat() : new JSONObject(wx.toString()).put("Code", OK);
    }

    /** WXEntryActivity 提示 errmsg 后关闭 */
    private JSONObject noWeChat() throws Exception {
        return new JSONObject().put("Code", OK).put("errcode", "-1").put("errmsg", "服务器未接入微信，无法用微信登录");
    }

    /** 关注或取消关注用户或公司（targetId 可为逗号分隔的几个） */
    private JSONObject follow(Req q, boolean add) throws Exception {
        String id = st.knownUser(q.get("userId")).getString("Userid");
        String[] targets = q.get("targetId").split(",");
        for (String target : targets) {
            if (id.equals(target) || st.user(target) == null && st.company(target) == null) {
                throw new Fail(INVALID);
            }
        }
        for (String target : targets) {
            if (add) {
                st.follows.add(id + ">" + target);
            } else {
                st.follows.remove(id + ">" + target);
            }
        }
        return ok("");
    }
}
