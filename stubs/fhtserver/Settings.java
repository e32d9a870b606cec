// Stands in for the app's backend server (not in the first commit): settings (push binding and switch,
// version check) and feedback.
package fhtserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 设置：推送绑定（用户记录的 pushuser、pushchannel）、消息提醒开关（push，"0" 为关，默认开）、
 * 版本检查（FhtServer.publishVersion 发布的最新安装包）、意见反馈。
 */
class Settings {

    private final Store st;
    /** 意见反馈 {userId, content, time} */
    final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    /** 最新版本号与安装包文件名，没有发布时为 null */
    private String version, apkFile;

    Settings(FhtServer s) {
        st = s.store;
        s.route("Setting/PostPushConfig", this::postPushConfig);
        s.route("Setting/PushSetting", q -> ok(new JSONObject().put("Status", user(q).optString("push", "1").equals("0") ? 0 : 1)));
        s.route("Setting/UpdateSetting", this::updateSetting);
        s.route("Setting/CheckVersion", this::checkVersion);
        s.route("User/AddFeedBack", this::addFeedBack);
    }

    /** 发布新版本：安装包 apk，版本号 versionCode */
    void publishVersion(int versionCode, byte[] apk) {
        apkFile = st.newId() + ".apk";
        st.files.put(apkFile, apk);
        version = String.valueOf(versionCode);
    }

    private JSONObject user(Req q) throws Fail {
        return st.knownUser(q.get("userId"));
    }

    /** 推送服务给这台手机的 userId、channelId，推送给用户时用 */
    private JSONObject postPushConfig(Req q) throws Exception {
        if (q.get("pushUserId").isEmpty() || q.get("channelId").isEmpty()) {
            throw new Fail(INVALID);
        }
        user(q).put("pushuser", q.get("pushUserId")).put("pushchannel", q.get("channelId"));
        return ok("");
    }

    /** isClose 为 1 时关闭消息提醒，0 时打开 */
    private JSONObject updateSetting(Req q) throws Exception {
        if (!q.get("isClose").matches("[01]")) {
            throw new Fail(INVALID);
        }
        user(q).put("push", q.get("isClose").equals("1") ? "0" : "1");
        return ok("");
    }

    /** 最新版本 {Version, Url}；没有发布过时 Url 为空 */
    private JSONObject checkVersion(Req q) throws Exception {
        JSONObject v = new JSONObject().put("Version", version == null ? q.get("localVersion") : version);
        return ok(v.put("Url", version == null ? "" : "http://" + q.host + "/files/" + apkFile));
    }

    private JSONObject addFeedBack(Req q) throws Exception {
        user(q);
        if (q.get("content").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        feedbacks.add(new JSONObject().put("userId", q.get("userId")).put("content", q.get("content")).put("time", Trends.now()));
        return ok("");
    }
}
