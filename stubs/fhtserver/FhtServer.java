// Stands in for the app's backend server (not in the first commit): a small in-memory HTTP server on this
// machine answering the paths http/HttpHelper posts to, for tests and manual runs.
package fhtserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 应用后台的替身：按路径把 HttpHelper 的表单请求（POST）分给各业务区（Accounts、Companies…）的处理方法，
 * 数据只存在内存里（Store）。成功回复 {"Code":100,"Data":...}，出错回复 {"Code":错误码}，码同 CodeErrorMsg。
 * 上传的文件用 GET /files/名字 取回。
 */
public class FhtServer {

    /** 回复码，与 common/CodeErrorMsg 一致 */
    static final int OK = 100, NO_DATA = 1101, INVALID = 1102, WRONG_CODE = 1103, CODE_EXPIRED = 1104,
            SERVER_ERROR = 2000, WRONG_PASSWORD = 100005, NO_USER = 100018, EXISTS = 100019;

    /** 一个路径的处理方法 */
    interface Handler {
        JSONObject handle(Req q) throws Exception;
    }

    /** 一次请求：表单字段和请求头；处理方法设了 replyToken 时它放进回复头 ftoken */
    static class Req {
        final Map<String, String> form = new HashMap<String, String>();
        String token, host, replyToken;

        /** 表单字段，没有时为 "" */
        String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    /** 处理方法抛出它时回复 {"Code":code} */
    static class Fail extends Exception {
        final int code;

        Fail(int code) {
            super("Code " + code);
            this.code = code;
        }
    }

    final Store store = new Store();
    final Trends trends;
    final Orders orders;
    private final Companies companies;
    private final News news;
    private final Posts posts;
    private final Cloud cloud;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Notices notices;
    private final Settings settings;
    private final int port;
    private HttpServer server;

    /** @param port 端口，0 为任一空闲端口 */
    public FhtServer(int port) {
        this.port = port;
        route("File/Upload", this::upload);
        new Accounts(this);
        companies = new Companies(this);
        trends = new Trends(this);
        posts = new Posts(this);
        notices = new Notices(this);
        settings = new Settings(this);
        new Departments(this);
        new Contacts(this);
        new Users(this);
        new Products(this);
        orders = new Orders(this);
        news = new News(this);
        new Search(this);
        cloud = new Cloud(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** 路径 path 的处理方法（一个区合起别的区的回复时用） */
    Handler handler(String path) {
        return routes.get(path);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        System.out.println("[FhtServer] listening on port " + port());
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** 最后一次发到这个手机号或邮箱的验证码，没有时为 null */
    public synchronized String lastCode(String mobileOrMail) {
        return store.lastCodes.get(mobileOrMail);
    }

    /** 登录回复头 ftoken 对应的用户编号，没有时为 null */
    public synchronized String userIdForToken(String token) {
        return store.tokens.get(token);
    }

    /** 开一个账号（真后台里早已有的用户），回复用户编号 */
    public synchronized String addUser(String userName, String mobile, String email, String password) throws Exception {
        return store.newUser(userName, userName, mobile, "").put("Email", email).put("pwd", password).getString("Userid");
    }

    /** 开一家行业为 industryId 的公司（真后台里早已有的），管理员为用户 adminUserId，回复公司编号 */
    public synchronized String addCompany(String name, String industryId, String adminUserId) throws Exception {
        return companies.create(store.user(adminUserId), name, "", "", "", industryId).getString("CompanyId");
    }

    /** 公司 companyName 在网站上做的单页，地址 url（真后台里早已有的），回复单页编号 */
    public synchronized String addPage(String companyName, String title, String url) throws Exception {
        return posts.addPage(company(companyName).getString("CompanyId"), title, url).getString("Id");
    }

    /** 公司 companyName 发一条新闻（真后台里公司早已发的），回复新闻编号 */
    public synchronized String addNews(String companyName, String title, String content) throws Exception {
        return news.add(company(companyName).getString("CompanyId"), title, content).getString("NewsId");
    }

    /** 公司 companyName 在地区 regionId（省的编号，或省编号*100+序号的市），纬度 lat、经度 lng（真后台里早已有的） */
    public synchronized void placeCompany(String companyName, int regionId, double lat, double lng) throws Exception {
        company(companyName).put("RegionId", regionId).put("Latitude", lat).put("Longitude", lng);
    }

    /** 短信、邮件网关发到手机号或邮箱 to 的内容（邮件为 "标题 内容"），先发的在前 */
    public synchronized List<String> messagesTo(String to) {
        List<String> list = new ArrayList<String>();
        for (JSONObject m : cloud.outbox) {
            if (m.optString("to").equals(to)) {
                list.add((m.optString("title") + " " + m.optString("content")).trim());
            }
        }
        return list;
    }

    /** 名为 companyName 的公司，没有时为 null */
    private JSONObject company(String companyName) {
        return Store.find(store.companies, "CompanyName", companyName);
    }

    /** 用户名为 userName 的用户编号，没有时为 null */
    public synchronized String userId(String userName) {
        JSONObject u = Store.find(store.users, "UserName", userName);
        return u == null ? null : u.optString("Userid");
    }

    /** userName 发一条公开的火种（别的用户在自己的手机上发的），回复火种编号 */
    public synchronized String postTrend(String userName, String content) throws Exception {
        return trends.add(userId(userName), content, "").getString("BlogID");
    }

    /** 同上，在地点 place（纬度 lat，经度 lng）发的 */
    public synchronized String postTrend(String userName, String content, String place, double lat, double lng)
            throws Exception {
        return trends.add(userId(userName), content, "").put("BlogLocation", place).put("lat", lat).put("lon", lng)
                .getString("BlogID");
    }

    /** userName 评论火种 blogId（在自己的手机上评论的） */
    public synchronized void comment(String userName, String blogId, String content) throws Exception {
        trends.comment(trends.trend(blogId), userId(userName), content);
    }

    /** userName 把关注的人 memberNames 分成一组 title（真后台里用户早已分好的组），回复分组编号 */
    public synchronized String addGroup(String userName, String title, String... memberNames) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String name : memberNames) {
            ids.add(userId(name));
        }
        return trends.addGroup(userId(userName), title, ids);
    }

    /** 公司 companyName 邀请用户 userName 加入（真后台里管理员发出的邀请），回复邀请编号 */
    public synchronized String invite(String companyName, String userName) throws Exception {
        String userId = Store.find(store.users, "UserName", userName).getString("Userid");
        return companies.newApply(userId, company(companyName).getString("CompanyId"), "邀请加入公司", Companies.INVITATION)
                .getString("Applyid");
    }

    /** userName 关注用户或公司 targetName（别的用户在自己的手机上关注的） */
    public synchronized void follow(String userName, String targetName) {
        JSONObject c = company(targetName);
        store.follows.add(userId(userName) + ">" + (c == null ? userId(targetName) : c.optString("CompanyId")));
    }

    /** 微信那边登录了 openid 这个用户，把授权码 code 交给应用（代替这里接不到的微信服务） */
    public synchronized void weChatSignIn(String code, String openid, String nickname) throws Exception {
        store.weChat.put(code, new JSONObject().put("openid", openid).put("nickname", nickname).put("headimgurl", ""));
    }

    /** 管理员发一条系统消息给 userId（null 为全体用户）；type "2" 的消息带去关注推荐的按钮 */
    public synchronized void addSystemMessage(String userId, String title, String description, String type) throws Exception {
        notices.addSystemMessage(userId, title, description, type);
    }

    /** 发布新版本：版本号 versionCode 的安装包 apk，检查版本时给出它的下载地址 */
    public synchronized void publishVersion(int versionCode, byte[] apk) {
        settings.publishVersion(versionCode, apk);
    }

    /** 用户 userId 的意见反馈，先到的在前 */
    public synchronized List<String> feedbacks(String userId) {
        List<String> list = new ArrayList<String>();
        for (JSONObject f : settings.feedbacks) {
            if (f.optString("userId").equals(userId)) {
                list.add(f.optString("content"));
            }
        }
        return list;
    }

    /** 推送服务给用户 userId 的手机的 channelId（推送绑定时上报），没有时为 null */
    public synchronized String pushChannel(String userId) {
        JSONObject u = store.user(userId);
        return u == null ? null : u.optString("pushchannel", null);
    }

    /** 验证码的有效期（毫秒），默认 10 分钟 */
    public synchronized void setCodeValidity(long millis) {
        store.codeMillis = millis;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Handler handler = routes.get(path);
        byte[] body = null;
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
            synchronized (this) {
                body = store.files.get(path.substring(6));
            }
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream");
        } else if ("POST".equals(ex.getRequestMethod()) && handler != null) {
            Req q = new Req();
            q.token = ex.getRequestHeaders().getFirst("ftoken");
            q.host = ex.getRequestHeaders().getFirst("Host");
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                            i < 0 ? null : URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
            body = answer(handler, q).getBytes(UTF_8);
            if (q.replyToken != null) {
                ex.getResponseHeaders().set("ftoken", q.replyToken);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private synchronized String answer(Handler handler, Req q) {
        try {
            return handler.handle(q).toString();
        } catch (Fail f) {
            return "{\"Code\":" + f.code + "}";
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"Code\":" + SERVER_ERROR + "}";
        }
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("Code", OK).put("Data", data);
    }

    /** 按页回复 rows（pageIndex 从 1 起，pageSize 为 -1 时全部）；这一页没有数据时回复 1101 */
    static JSONObject page(List<JSONObject> rows, String pageIndex, String pageSize) throws Exception {
        return ok(new JSONArray(slice(rows, pageIndex, pageSize)));
    }

    /** rows 的一页（规则同 page） */
    static <T> List<T> slice(List<T> rows, String pageIndex, String pageSize) throws Fail {
        int size = num(pageSize, 10), from = size < 0 ? 0 : (num(pageIndex, 1) - 1) * size;
        if (from < 0 || from >= rows.size()) {
            throw new Fail(NO_DATA);
        }
        return rows.subList(from, size < 0 ? rows.size() : Math.min(rows.size(), from + size));
    }

    /** 同 page，回复 Data 为 {TotalCount, Items} */
    static JSONObject items(List<JSONObject> rows, String pageIndex, String pageSize) throws Exception {
        return ok(new JSONObject().put("TotalCount", rows.size()).put("Items", new JSONArray(slice(rows, pageIndex, pageSize))));
    }

    static int num(String s, int empty) throws Fail {
        try {
            return s.isEmpty() ? empty : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail(INVALID);
        }
    }

    /** File/Upload：字段 file 为文件内容的 Base64，回复取回它的地址 */
    private JSONObject upload(Req q) throws Exception {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(q.get("file"));
        } catch (IllegalArgumentException e) {
            throw new Fail(INVALID);
        }
        if (data.length == 0 || q.host == null) {
            throw new Fail(INVALID);
        }
        String name = store.newId() + "." + (q.get("fileType").matches("\\w+") ? q.get("fileType") : "bin");
        store.files.put(name, data);
        return ok("http://" + q.host + "/files/" + name);
    }

    /** 手动运行：java fhtserver.FhtServer [端口，默认 8080] */
    public static void main(String[] args) throws IOException {
        new FhtServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
    }
}
