/*
 * Wraps each server call as a static method that turns its arguments into a RequestObject and
 * passes it to HttpTask, or to UploadFileTask for files. Every call goes through request, which
 * joins baseUrl and the path and copies the name/value pairs into the request's map, and then
 * through post. Each method fixes its own request number so one listener serving several calls can
 * tell replies apart. A few numbers are shared by more than one method.
 */
package com.zendenor.fhtNative.http;

import android.content.Context;

import com.zendenor.fhtNative.R;
import com.zendenor.fhtNative.entity.Address;
import com.zendenor.fhtNative.entity.Product;
import com.zendenor.fhtNative.http.upload.UploadFileTask;

/**
 * 后台接口：每个方法把参数作为表单字段 POST 到 后台地址 + 路径，回复交给 listener，
 * 并带上调用方用来区分回复的请求编号。后台地址取系统属性 fht.server，没有则取 R.string.server_url。
 */
public class HttpHelper {

    /**
     * Every member is static, so an instance holds no state.
     */
    public HttpHelper() {
    }

    /**
     * 后台地址，以 "/" 结尾
     */
    public static String baseUrl(Context context) {
        // When the system property is set, it overrides the packaged resource for every call made
        // after that.
        String url = System.getProperty("fht.server", context.getString(R.string.server_url));
        // The added slash means a base of "api" and a path of "User/Login" join as
        // "api/User/Login", not "apiUser/Login".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * @param fields 依次为字段名、字段值
     */
    private static RequestObject request(Context context, String path, Object... fields) {
        // fields must hold an even count, with String names at even positions. An odd count makes
        // fields[i + 1] throw, and a non-String name fails the cast.
        RequestObject ro = new RequestObject(context, baseUrl(context) + path);
        for (int i = 0; i < fields.length; i += 2) {
            Object value = fields[i + 1];
            // Values are turned into text with String.valueOf, so an int 3 is stored as "3" and a
            // double 5.0 as "5.0". A null value is stored as null rather than as the text "null".
            ro.requestHashMap.put((String) fields[i], value == null ? null : String.valueOf(value));
        }
        return ro;
    }

    private static void post(Context context, int requestId, IHttpResponseListener listener, String path,
                             Object... fields) {
        // Each call creates a new HttpTask that always uses POST and carries the request number to
        // the listener.
        new HttpTask().start(request(context, path, fields), requestId, HttpTask.REQUEST_TYPE_POST, listener);
    }

    // ---------------- 登录、注册、账号 ----------------

    /** 账号密码登录（回复头 ftoken 由 HttpTask 保存） */
    public static void login(Context context, String userName, String passWord, IHttpResponseListener listener) {
        // The password goes into the form exactly as given; nothing here hashes or trims it.
        post(context, 2, listener, "User/Login", "userName", userName, "passWord", passWord);
    }

    /** 第三方登录（回复头 ftoken 由 HttpTask 保存） */
    public static void ThirdLogin(Context context, String userName, String oauthOpenId, String userIcon, String oauthId,
                                  IHttpResponseListener listener) {
        // All four values go through unchanged; a missing userIcon becomes a null map value,
        // following request.
        post(context, 60, listener, "User/ThirdLogin", "userName", userName, "oauthOpenId", oauthOpenId,
                "userIcon", userIcon, "oauthId", oauthId);
    }

    /** 手机号 + 验证码登录 */
    public static void ValidateVerifyCode(Context context, String mobile, String verifyCode,
                                          IHttpResponseListener listener) {
        // The mobile is sent again with the code because nothing in this class keeps the number
        // from ObtainVerifycode between calls.
        post(context, 86, listener, "User/ValidateVerifyCode", "mobile", mobile, "verifyCode", verifyCode);
    }

    /** 手机登录第一步：检查手机号 */
    public static void PhoneLoginFirst(Context context, String mobile, IHttpResponseListener listener) {
        // Only the mobile is sent; acting on the result is left to the listener for request 101.
        post(context, 101, listener, "User/PhoneLoginFirst", "mobile", mobile);
    }

    /** 发送登录验证码 */
    public static void ObtainVerifycode(Context context, String mobile, IHttpResponseListener listener) {
        // Uses request number 85, the same as ObtainVerifycodeRegister, so a listener serving both
        // cannot tell their replies apart by number.
        post(context, 85, listener, "User/ObtainVerifycode", "mobile", mobile);
    }

    /** 发送注册验证码 */
    public static void ObtainVerifycodeRegister(Context context, String mobile, IHttpResponseListener listener) {
        // Shares number 85 with ObtainVerifycode; only the path differs.
        post(context, 85, listener, "User/ObtainVerifycodeRegister", "mobile", mobile);
    }

    /** 找回密码：短信验证码 */
    public static void ObtainCodeByMobil(Context context, String mobile, IHttpResponseListener listener) {
        // Uses number 57, one above ObtainCodeByMail's 56, so the listener can tell which way the
        // reset code was requested.
        post(context, 57, listener, "User/ObtainCodeByMobil", "mobile", mobile);
    }

    /** 找回密码：邮件验证码 */
    public static void ObtainCodeByMail(Context context, String email, IHttpResponseListener listener) {
        // The address goes into the email field as given; no format check is made here.
        post(context, 56, listener, "User/ObtainCodeByMail", "email", email);
    }

    /** 找回密码：校验验证码 */
    public static void ValidateAuthCode(Context context, String authCode, String userName,
                                        IHttpResponseListener listener) {
        // Sends the same authCode and userName that ForResetPwd sends again afterwards, since
        // nothing is kept here between the two calls.
        post(context, 102, listener, "User/ValidateAuthCode", "authCode", authCode, "userName", userName);
    }

    /** 找回密码：设置新密码 */
    public static void ForResetPwd(Context context, String passWord, String passWordAgain, String authCode,
                                   String userName, IHttpResponseListener listener) {
        // Both new passwords are sent as typed; nothing in this method compares them before
        // sending.
        post(context, 103, listener, "User/ForResetPwd", "passWord", passWord, "passWordAgain", passWordAgain,
                "authCode", authCode, "userName", userName);
    }

    /**
     * Old and new passwords travel in one request, numbered 104, with no check on this side.
     */
    public static void UpdatePassWord(Context context, String userId, String oldPassWord, String newPassWord,
                                      IHttpResponseListener listener) {
        post(context, 104, listener, "User/UpdatePassWord", "userId", userId, "oldPassWord", oldPassWord,
                "newPassWord", newPassWord);
    }

    /** 第一次设置密码 */
    public static void SetPassWord(Context context, String userId, String passWord, IHttpResponseListener listener) {
        // Sends only the user id and the new password, with no old password field, unlike
        // UpdatePassWord.
        post(context, 105, listener, "User/SetPassWord", "userId", userId, "passWord", passWord);
    }

    /** 修改个人或公司资料的一项：field 为资料项名，value 为新值 */
    public static void UpdateUserInfoOrCompanyInfo(Context context, String value, String userId, String companyId,
                                                   String userType, String field, IHttpResponseListener listener) {
        // One item per call: changing two items means two requests, each with its own field and
        // value, both answered under number 106.
        post(context, 106, listener, "User/UpdateUserInfoOrCompanyInfo", "value", value, "userId", userId,
                "companyId", companyId, "userType", userType, "field", field);
    }

    /** 按环信用户名取用户资料 */
    public static void getIMUserInfo(Context context, String imUserName, IHttpResponseListener listener) {
        // Looks the user up by chat account name, so no userId field is sent.
        post(context, 107, listener, "User/GetIMUserInfo", "imUserName", imUserName);
    }

    /** 查看某个用户的资料（含是否已关注） */
    public static void getUserInfo(Context context, String userId, String toUserId, IHttpResponseListener listener) {
        // Both ids are sent as given; neither is checked for null here.
        post(context, 209, listener, "User/GetUserInfo", "userId", userId, "toUserId", toUserId);
    }

    /** 意见反馈 */
    public static void AddFeedBack(Context context, String userId, String content, IHttpResponseListener listener) {
        // The feedback text goes into content unchanged; an empty string is sent as an empty
        // field.
        post(context, 108, listener, "User/AddFeedBack", "userId", userId, "content", content);
    }

    /** 上报百度推送的 userId / channelId */
    public static void postPushConfig(Context context, String userId, String pushUserId, String channelId,
                                      IHttpResponseListener listener) {
        // The two push ids are forwarded as received; sending new ids later uses the same path and
        // number 109.
        post(context, 109, listener, "Setting/PostPushConfig", "userId", userId, "pushUserId", pushUserId,
                "channelId", channelId);
    }

    /**
     * Sends only userId, the same field updateSetting sends with its flag.
     */
    public static void pushSetting(Context context, String userId, IHttpResponseListener listener) {
        post(context, 110, listener, "Setting/PushSetting", "userId", userId);
    }

    public static void updateSetting(Context context, String userId, int isClose, IHttpResponseListener listener) {
        // isClose is an int and reaches the form as decimal text, so 1 is sent as "1".
        post(context, 111, listener, "Setting/UpdateSetting", "userId", userId, "isClose", isClose);
    }

    public static void checkVersion(Context context, String localVersion, IHttpResponseListener listener) {
        // localVersion is sent as given; no version comparison happens here.
        post(context, 112, listener, "Setting/CheckVersion", "localVersion", localVersion);
    }

    /** 微信授权码换 access_token（由后台代办，回复带 Code 和微信的原字段） */
    public static void WxGetAccessCode(Context context, String code, IHttpResponseListener listener) {
        // The code goes to the app's server, not straight to WeChat; the token and openId that
        // WxGetUserinfo needs come back in the reply.
        post(context, 113, listener, "Wx/GetAccessCode", "code", code);
    }

    /** 取微信用户资料（由后台代办） */
    public static void WxGetUserinfo(Context context, String accessToken, String openId,
                                     IHttpResponseListener listener) {
        // Only forwards accessToken and openId; it neither checks them nor keeps them.
        post(context, 114, listener, "Wx/GetUserinfo", "accessToken", accessToken, "openId", openId);
    }

    // ---------------- 火种（微博） ----------------

    /** 火种列表 */
    public static void getTrendsList(Context context, String userId, String groupId, String groupType, String lastId,
                                     String pageIndex, String pageSize, IHttpResponseListener listener) {
        // All paging values are Strings, so the caller formats them. lastId and pageIndex are both
        // always sent, with null kept as null.
        post(context, 12, listener, "MiniBlog/GetList", "userId", userId, "groupId", groupId,
                "groupType", groupType, "lastId", lastId, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 分组列表 */
    public static void getGroupList(Context context, String userId, IHttpResponseListener listener) {
        post(context, 32, listener, "MiniBlog/GetGroupList", "userId", userId);
    }

    /** 发布火种 */
    public static void addMicroblogTxt(Context context, String userId, String authJson, String fileUrls,
                                       String location, String title, String content, String productIds,
                                       String musicTime, String lon, String lat, String danyeId,
                                       IHttpResponseListener listener) {
        // Sends eleven fields in one form. lon and lat are Strings here, unlike the doubles of the
        // company search, so their text form is up to the caller.
        post(context, 13, listener, "MiniBlog/Add", "userId", userId, "authJson", authJson, "fileUrls", fileUrls,
                "location", location, "title", title, "content", content, "productIds", productIds,
                "musicTime", musicTime, "lon", lon, "lat", lat, "danyeId", danyeId);
    }

    /** 上传图片或语音：filePath 为本机文件，内容以 Base64 放在字段 file 中 */
    public static void uploadFile(Context context, String userId, String filePath, String fileName, String fileType,
                                  IHttpResponseListener listener) {
        // The file path is not a form field: it goes to UploadFileTask separately, while userId,
        // fileName and fileType go into the map, and the reply comes under number 14.
        new UploadFileTask().upload(request(context, "File/Upload", "userId", userId, "fileName", fileName,
                "fileType", fileType), 14, filePath, listener);
    }

    /** 发布长火种（文章） */
    public static void addMaxBlog(Context context, String userId, String companyId, String title, String content,
                                  String picUrl, IHttpResponseListener listener) {
        // content is sent unchanged whatever markup it holds; picUrl is a single field.
        post(context, 115, listener, "MiniBlog/AddMaxBlog", "userId", userId, "companyId", companyId,
                "title", title, "content", content, "picUrl", picUrl);
    }

    /** 评论（加柴） */
    public static void toCommentTrends(Context context, String blogId, String content, String blogUserId,
                                       String userId, IHttpResponseListener listener) {
        // blogUserId and userId are both sent next to blogId and content; nothing here checks that
        // they differ.
        post(context, 116, listener, "MiniBlog/AddComment", "blogId", blogId, "content", content,
                "blogUserId", blogUserId, "userId", userId);
    }

    /** 点赞：type 1 火种，2 新闻 */
    public static void zanBlog(Context context, String userId, String targetId, String type,
                               IHttpResponseListener listener) {
        // Sends the same three fields as cancelZanBlog; only the path and the number (117 against
        // 118) differ.
        post(context, 117, listener, "MiniBlog/Zan", "userId", userId, "targetId", targetId, "type", type);
    }

    /**
     * Uses the same fields as zanBlog, so the same targetId and type must be passed to undo it.
     */
    public static void cancelZanBlog(Context context, String userId, String targetId, String type,
                                     IHttpResponseListener listener) {
        post(context, 118, listener, "MiniBlog/CancelZan", "userId", userId, "targetId", targetId, "type", type);
    }

    public static void delBlog(Context context, String userId, String blogId, IHttpResponseListener listener) {
        // Uses the field name blogId, the same one getMiniBlogDetail uses.
        post(context, 119, listener, "MiniBlog/Delete", "userId", userId, "blogId", blogId);
    }

    /** 转发 */
    public static void forwardBlog(Context context, String blogId, String content, String authJson, String isComment,
                                   String toCUid, String isCommentOriginal, String originalMid, String toCOUid,
                                   String fromUid, String fileUrls, IHttpResponseListener listener) {
        // Eleven String fields go through verbatim. Flags such as isComment and isCommentOriginal
        // are Strings, so the caller chooses their text form.
        post(context, 120, listener, "MiniBlog/Forward", "blogId", blogId, "content", content, "authJson", authJson,
                "isComment", isComment, "toCUid", toCUid, "isCommentOriginal", isCommentOriginal,
                "originalMid", originalMid, "toCOUid", toCOUid, "fromUid", fromUid, "fileUrls", fileUrls);
    }

    public static void getMiniBlogDetail(Context context, String userId, String blogId,
                                         IHttpResponseListener listener) {
        // Sends blogId with userId, while getMaxBlogDetail sends longBlogId alone.
        post(context, 121, listener, "MiniBlog/GetDetail", "userId", userId, "blogId", blogId);
    }

    public static void getMaxBlogDetail(Context context, String longBlogId, IHttpResponseListener listener) {
        // No user id is sent, unlike getMiniBlogDetail.
        post(context, 83, listener, "MiniBlog/GetMaxBlogDetail", "longBlogId", longBlogId);
    }

    public static void getTrendsCommentList(Context context, String blogId, String pageIndex, String pageSize,
                                            IHttpResponseListener listener) {
        // Paging values are Strings and are sent as given.
        post(context, 46, listener, "MiniBlog/GetCommentList", "blogId", blogId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 举报：type 1 用户，2 火种，4 产品 */
    public static void DoComplaint(Context context, String userId, String targetUserId, String targetId, String type,
                                   String reason, String content, IHttpResponseListener listener) {
        // Both targetUserId and targetId are always sent, whatever the type; what targetId refers
        // to depends on type.
        post(context, 122, listener, "Complaint/Add", "userId", userId, "targetUserId", targetUserId,
                "targetId", targetId, "type", type, "reason", reason, "content", content);
    }

    /** 浏览过的火种 */
    public static void BrowseMiniBlog(Context context, String userId, String toUserId, String pageIndex,
                                      IHttpResponseListener listener) {
        // Sends pageIndex but no pageSize field.
        post(context, 123, listener, "MiniBlog/BrowseList", "userId", userId, "toUserId", toUserId,
                "pageIndex", pageIndex);
    }

    /** 附近的火种 */
    public static void GetLocationBolgLists(Context context, String userId, String lastTime, String sort,
                                            String longitude, String latitude, String range, String pageIndex,
                                            String pageSize, IHttpResponseListener listener) {
        // Longitude, latitude and range are Strings formatted by the caller; lastTime and sort are
        // sent alongside the paging fields.
        post(context, 124, listener, "MiniBlog/GetLocationList", "userId", userId, "lastTime", lastTime,
                "sort", sort, "longitude", longitude, "latitude", latitude, "range", range,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 话题下的火种 */
    public static void Gettopicofblog(Context context, String topicId, String pageIndex, String pageSize,
                                      IHttpResponseListener listener) {
        // Sends pageSize but no userId, while getTopicBlog sends userId but no pageSize.
        post(context, 125, listener, "Topic/GetBlogList", "topicId", topicId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    public static void getTopicDetail(Context context, String topicId, String userId, IHttpResponseListener listener) {
        post(context, 81, listener, "Topic/GetDetail", "topicId", topicId, "userId", userId);
    }

    public static void getTopicBlog(Context context, String topicId, String pageIndex, String userId,
                                    IHttpResponseListener listener) {
        // Goes to Topic/GetTopicBlog under number 126, a different path from Gettopicofblog's
        // Topic/GetBlogList.
        post(context, 126, listener, "Topic/GetTopicBlog", "topicId", topicId, "pageIndex", pageIndex,
                "userId", userId);
    }

    /** 话题阅读数加一，不关心回复 */
    public static void updateTopicReadNums(Context context, String topicId) {
        // The request is built and posted like any other call, under number 127, with a null
        // listener.
        post(context, 127, null, "Topic/UpdateReadNums", "topicId", topicId);
    }

    /** 分组成员 */
    public static void getUserMem(Context context, String userId, String groupId, String pageSize, String pageIndex,
                                  IHttpResponseListener listener) {
        // Paging values are Strings here and are sent as given.
        post(context, 128, listener, "Group/GetMembers", "userId", userId, "groupId", groupId,
                "pageSize", pageSize, "pageIndex", pageIndex);
    }

    public static void removeGroupMem(Context context, String memberId, String groupId,
                                      IHttpResponseListener listener) {
        // Identifies the member by memberId and groupId; no userId is sent.
        post(context, 129, listener, "Group/RemoveMember", "memberId", memberId, "groupId", groupId);
    }

    /** 分组改名 */
    public static void modifyGroup(Context context, String userId, String groupId, String groupName,
                                   IHttpResponseListener listener) {
        // The new name goes in groupName; the group is named by groupId.
        post(context, 130, listener, "Group/Modify", "userId", userId, "groupId", groupId, "groupName", groupName);
    }

    /** 公司的单页（微页面）列表 */
    public static void getWeiViewList(Context context, String companyId, String pageIndex, String pageSize,
                                      String keyWord, IHttpResponseListener listener) {
        // keyWord is sent even when empty or null.
        post(context, 131, listener, "WeiView/GetList", "companyId", companyId, "pageIndex", pageIndex,
                "pageSize", pageSize, "keyWord", keyWord);
    }

    /** 收藏的单页 */
    public static void getFavWeiViewList(Context context, String userId, String pageIndex, String pageSize,
                                         IHttpResponseListener listener) {
        // Keyed by userId, not by companyId as in getWeiViewList.
        post(context, 132, listener, "WeiView/GetFavList", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 产品相关的火种 */
    public static void GetProductBlog(Context context, String productId, String pageIndex,
                                      IHttpResponseListener listener) {
        // Sends pageIndex but no pageSize field.
        post(context, 133, listener, "Product/GetBlogList", "productId", productId, "pageIndex", pageIndex);
    }

    // ---------------- 搜索 ----------------

    /** 综合搜索 */
    public static void GetSearchAll(Context context, String userId, String keyWord, IHttpResponseListener listener) {
        // One request, number 134, covers every kind of result; the methods below each search one
        // kind with paging.
        post(context, 134, listener, "Search/All", "userId", userId, "keyWord", keyWord);
    }

    /** 搜火种 */
    public static void FoundDT(Context context, String userId, String type, String keyWord, String pageIndex,
                               String pageSize, IHttpResponseListener listener) {
        // type narrows the kind of post searched; paging values are Strings.
        post(context, 67, listener, "Search/MiniBlog", "userId", userId, "type", type, "keyWord", keyWord,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 搜新闻 */
    public static void FoundXW(Context context, String userId, String keyWord, String pageIndex, String pageSize,
                               IHttpResponseListener listener) {
        // Same field set as FoundYH; only the path and number (68 against 69) differ.
        post(context, 68, listener, "Search/News", "userId", userId, "keyWord", keyWord, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 搜人 */
    public static void FoundYH(Context context, String userId, String keyWord, String pageIndex, String pageSize,
                               IHttpResponseListener listener) {
        // Same field set as FoundXW, sent to Search/User under number 69.
        post(context, 69, listener, "Search/User", "userId", userId, "keyWord", keyWord, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 搜企业 */
    public static void searchCompany(Context context, String userId, String keyWord, String pageIndex,
                                     String pageSize, IHttpResponseListener listener) {
        // Number 18 and path Search/Company. The overload below, with the same name, goes to
        // Company/Search under number 135.
        post(context, 18, listener, "Search/Company", "userId", userId, "keyWord", keyWord,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 企业云：按名称、地区、行业、距离找企业 */
    public static void searchCompany(Context context, String userId, String companyName, String pageIndex,
                                     String pageSize, int regionId, int industryId, double distance, double lng,
                                     double lat, String keyWord, IHttpResponseListener listener) {
        // The int ids and doubles become text through String.valueOf: lng 116.4 becomes "116.4",
        // but a distance of 0.0001 becomes "1.0E-4".
        post(context, 135, listener, "Company/Search", "userId", userId, "companyName", companyName,
                "pageIndex", pageIndex, "pageSize", pageSize, "regionId", regionId, "industryId", industryId,
                "distance", distance, "lng", lng, "lat", lat, "keyWord", keyWord);
    }

    /** 按分类搜产品：categoryId "0" 为全部 */
    public static void getSortProduct(Context context, String categoryId, String companyId, String keyWord,
                                      String pageIndex, IHttpResponseListener listener) {
        // companyId narrows the search to one company's products, alongside the category.
        post(context, 40, listener, "Product/Search", "categoryId", categoryId, "companyId", companyId,
                "keyWord", keyWord, "pageIndex", pageIndex);
    }

    // ---------------- 产品、购物车 ----------------

    public static void GetProductList(Context context, String companyId, String pageIndex, String pageSize,
                                      IHttpResponseListener listener) {
        // Paging values are Strings, as in GetNewsList.
        post(context, 136, listener, "Product/GetList", "companyId", companyId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    public static void GetProductDetail(Context context, String productId, String userId,
                                        IHttpResponseListener listener) {
        // userId is sent with the product id, so the reply can depend on who is viewing.
        post(context, 137, listener, "Product/GetDetail", "productId", productId, "userId", userId);
    }

    public static void Add_Product(Context context, String userId, Product product, IHttpResponseListener listener) {
        // Sends the ten fields built by productFields, under number 138.
        post(context, 138, listener, "Product/Add", productFields(userId, product));
    }

    public static void Update_Product(Context context, String userId, Product product,
                                      IHttpResponseListener listener) {
        // Sends exactly the same fields as Add_Product, productId included; only the path and
        // number 139 differ.
        post(context, 139, listener, "Product/Update", productFields(userId, product));
    }

    /**
     * The array is passed straight to post's varargs and becomes fields itself, so it must keep
     * name/value pairs. Values such as price and num are turned into text by String.valueOf in
     * request.
     */
    private static Object[] productFields(String userId, Product p) {
        return new Object[]{"userId", userId, "productId", p.getProductId(), "companyId", p.getCompanyId(),
                "categoryId", p.getCategoryId(), "title", p.getTitle(), "keyWords", p.getKeyWords(),
                "price", p.getPrice(), "num", p.getNum(), "picUrl", p.getPicUrl(), "content", p.getContent()};
    }

    public static void DeleteProduct(Context context, String productId, IHttpResponseListener listener) {
        // Only the product id is sent, with no user or company id.
        post(context, 140, listener, "Product/Delete", "productId", productId);
    }

    /** 公司的产品分类（筛选） */
    public static void Get_Screen(Context context, String companyId, IHttpResponseListener listener) {
        // Keyed by companyId, while get_ProductSortCustom is keyed by userId.
        post(context, 141, listener, "Product/GetScreen", "companyId", companyId);
    }

    /** 自定义产品分类 */
    public static void get_ProductSortCustom(Context context, String userId, IHttpResponseListener listener) {
        // Keyed by userId, not by companyId as in Get_Screen.
        post(context, 142, listener, "Product/GetSortCustom", "userId", userId);
    }

    /** 添加自定义产品分类 */
    public static void add_ProductSortCustom(Context context, String userId, String title,
                                             IHttpResponseListener listener) {
        // The new category's name goes in title, under number 210.
        post(context, 210, listener, "Product/AddSortCustom", "userId", userId, "title", title);
    }

    /** 加入购物车 */
    public static void AddProductNums(Context context, String userId, String productId, String num,
                                      IHttpResponseListener listener) {
        // num is a String and is sent as given, without a check that it is numeric.
        post(context, 143, listener, "Cart/Add", "userId", userId, "productId", productId, "num", num);
    }

    /** 购物车：companyId "0" 为全部 */
    public static void GetProductNums(Context context, String userId, String companyId,
                                      IHttpResponseListener listener) {
        // companyId is always sent, so the caller passes "0" for the whole cart.
        post(context, 144, listener, "Cart/GetList", "userId", userId, "companyId", companyId);
    }

    public static void DeleteShoppingCar(Context context, String userId, String productId, String companyId,
                                         IHttpResponseListener listener) {
        // productId and companyId are sent together with userId.
        post(context, 145, listener, "Cart/Delete", "userId", userId, "productId", productId,
                "companyId", companyId);
    }

    /** 修改购物车数量：productNums 形如 "产品id,数量;产品id,数量;" */
    public static void UpdateProductNums(Context context, String userId, String productNums,
                                         IHttpResponseListener listener) {
        // For example, "12,2;15,1;" sets two products' counts in one request.
        post(context, 146, listener, "Cart/Update", "userId", userId, "productNums", productNums);
    }

    /** 收藏：type 3 新闻 */
    public static void CollectProduct(Context context, String targetId, String userId, String type,
                                      IHttpResponseListener listener) {
        // One path serves every favourite type, and type decides what targetId refers to.
        post(context, 147, listener, "Favorite/Add", "targetId", targetId, "userId", userId, "type", type);
    }

    /** 收藏的产品 */
    public static void getProductFav(Context context, String userId, String typeId, int pageIndex, int pageSize,
                                     IHttpResponseListener listener) {
        // pageIndex and pageSize are ints here and become decimal text.
        post(context, 148, listener, "Favorite/GetProductList", "userId", userId, "typeId", typeId,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void getCollectionProduct(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId, with no paging fields.
        post(context, 149, listener, "Favorite/GetCollectionProduct", "userId", userId);
    }

    // ---------------- 新闻 ----------------

    public static void GetNewsList(Context context, String companyId, String userId, String pageIndex,
                                   String pageSize, IHttpResponseListener listener) {
        // companyId and userId are both sent; paging values are Strings.
        post(context, 150, listener, "News/GetList", "companyId", companyId, "userId", userId,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void GetNewsDetail(Context context, String newsId, IHttpResponseListener listener) {
        // Only newsId is sent.
        post(context, 151, listener, "News/GetDetail", "newsId", newsId);
    }

    /** 收藏的新闻 */
    public static void getFavNewslist(Context context, String userId, String typeId, int pageIndex, int pageSize,
                                      IHttpResponseListener listener) {
        // int paging as in getProductFav, but sent to Favorite/GetNewsList.
        post(context, 152, listener, "Favorite/GetNewsList", "userId", userId, "typeId", typeId,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    // ---------------- 收货地址 ----------------

    public static void getAddress(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId; the whole list comes back in one reply.
        post(context, 153, listener, "Address/GetList", "userId", userId);
    }

    public static void addAddress(Context context, Address address, IHttpResponseListener listener) {
        // Sends the five fields from addressFields, id included, under number 154.
        post(context, 154, listener, "Address/Add", addressFields(address));
    }

    public static void updateAddress(Context context, Address address, IHttpResponseListener listener) {
        // Same fields as addAddress; only the path and number 155 differ.
        post(context, 155, listener, "Address/Update", addressFields(address));
    }

    private static Object[] addressFields(Address a) {
        // Like productFields, the array becomes the varargs array itself; getUserid fills the
        // userId field.
        return new Object[]{"id", a.getId(), "userId", a.getUserid(), "consignee", a.getConsignee(),
                "tel", a.getTel(), "address", a.getAddress()};
    }

    // ---------------- 企业、行业 ----------------

    /** 行业列表 */
    public static void GetBusIndustryList(Context context, String type, IHttpResponseListener listener) {
        // type is the only field sent.
        post(context, 156, listener, "Industry/GetList", "type", type);
    }

    /** 快速创建企业 */
    public static void QuickCreateBusiness(Context context, String userId, String companyName, String linkman,
                                           String mobile, String address, String industryId,
                                           IHttpResponseListener listener) {
        // Sends six fields; industryId is a String here.
        post(context, 157, listener, "Company/QuickCreate", "userId", userId, "companyName", companyName,
                "linkman", linkman, "mobile", mobile, "address", address, "industryId", industryId);
    }

    /** 可关注的行业 */
    public static void GetIndustryCollect(Context context, String type, String pageSize, String pageIndex,
                                          IHttpResponseListener listener) {
        // pageSize and pageIndex are Strings and are sent as given.
        post(context, 158, listener, "Industry/GetCollect", "type", type, "pageSize", pageSize,
                "pageIndex", pageIndex);
    }

    /** 保存关注的行业：industryIds 以逗号分隔 */
    public static void updateUserCollectIndustry(Context context, String userId, String industryIds,
                                                 IHttpResponseListener listener) {
        // For example, "3,7" sends two industries in one field.
        post(context, 159, listener, "Industry/UpdateUserCollect", "userId", userId, "industryIds", industryIds);
    }

    /** 按关注行业推荐的用户和企业 */
    public static void GetUserIndustryUserOrBus(Context context, String userId, String pageIndex, String pageSize,
                                                IHttpResponseListener listener) {
        // Paging values are Strings; the reply comes under number 79.
        post(context, 79, listener, "Industry/GetUserOrBus", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 申请加入企业 */
    public static void UserApplyCompany(Context context, String userId, String companyId, String message,
                                        IHttpResponseListener listener) {
        // message goes with the application as given, and may be empty.
        post(context, 55, listener, "Company/Apply", "userId", userId, "companyId", companyId, "message", message);
    }

    public static void getCompanyList(Context context, String userId, String companyName, int pageIndex,
                                      int pageSize, IHttpResponseListener listener) {
        // int paging here, unlike the String paging of searchCompany.
        post(context, 160, listener, "Company/GetList", "userId", userId, "companyName", companyName,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 给多个企业发短信：companyIds 以逗号分隔 */
    public static void sendMessage(Context context, String userId, String companyIds, String content,
                                   IHttpResponseListener listener) {
        // For example, "5,9" sends one content text to two companies.
        post(context, 161, listener, "Company/SendMessage", "userId", userId, "companyIds", companyIds,
                "content", content);
    }

    /** 给多个企业发邮件：emailIds 以逗号分隔 */
    public static void sendEmail(Context context, String userId, String emailIds, String title, String content,
                                 IHttpResponseListener listener) {
        // title and content are shared by every address listed in emailIds.
        post(context, 162, listener, "Company/SendEmail", "userId", userId, "emailIds", emailIds, "title", title,
                "content", content);
    }

    // ---------------- 关注、粉丝、收藏 ----------------

    /** 关注用户或企业 */
    public static void addUserFollow(Context context, String userId, String targetId, IHttpResponseListener listener) {
        // One targetId serves both users and companies; no type field is sent.
        post(context, 163, listener, "Follow/Add", "userId", userId, "targetId", targetId);
    }

    public static void cancelUserFollow(Context context, String userId, String targetId,
                                        IHttpResponseListener listener) {
        // Same two fields as addUserFollow, under number 164.
        post(context, 164, listener, "Follow/Cancel", "userId", userId, "targetId", targetId);
    }

    public static void getMyFans(Context context, String userId, int pageIndex, int pageSize,
                                 IHttpResponseListener listener) {
        // int paging, sent as decimal text.
        post(context, 165, listener, "Follow/GetMyFans", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** toUserId 的粉丝，userId 为查看者 */
    public static void GetOtherFans(Context context, String toUserId, String userId, String pageIndex,
                                    IHttpResponseListener listener) {
        // Sends pageIndex but no pageSize field.
        post(context, 166, listener, "Follow/GetOtherFans", "toUserId", toUserId, "userId", userId,
                "pageIndex", pageIndex);
    }

    /** toUserId 关注的人，userId 为查看者 */
    public static void GetOtherFollow(Context context, String toUserId, String userId, String pageIndex,
                                      IHttpResponseListener listener) {
        // Same fields as GetOtherFans, sent to Follow/GetOtherFollow.
        post(context, 167, listener, "Follow/GetOtherFollow", "toUserId", toUserId, "userId", userId,
                "pageIndex", pageIndex);
    }

    /** 推荐关注 */
    public static void getToFollow(Context context, String userId, int pageIndex, int pageSize,
                                   IHttpResponseListener listener) {
        // int paging, sent as decimal text.
        post(context, 168, listener, "Follow/GetToFollow", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 我的关注 */
    public static void myGuanzhu(Context context, String userId, int typeId, int uType, int pageIndex, int pageSize,
                                 IHttpResponseListener listener) {
        // typeId, uType and the paging values are ints, sent as decimal text.
        post(context, 169, listener, "Follow/GetMyFollow", "userId", userId, "typeId", typeId, "uType", uType,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void addUserFavorite(Context context, String userId, String originId, String content, int groupId,
                                       String groupName, int typeId, IHttpResponseListener listener) {
        // groupId and typeId are ints; groupName is sent beside groupId.
        post(context, 170, listener, "Favorite/AddUserFavorite", "userId", userId, "originId", originId,
                "content", content, "groupId", groupId, "groupName", groupName, "typeId", typeId);
    }

    public static void cancelUserFavorite(Context context, String userId, String originId, int typeId,
                                          IHttpResponseListener listener) {
        // Names the favourite by originId and typeId, without the group fields that
        // addUserFavorite sends.
        post(context, 171, listener, "Favorite/Cancel", "userId", userId, "originId", originId, "typeId", typeId);
    }

    /** 好友（联系人）列表 */
    public static void getFriendList(Context context, String userId, IHttpResponseListener listener) {
        // Number 172 with only userId; the overload below adds typeId and uType and goes to
        // Friend/GetListByType under 173.
        post(context, 172, listener, "Friend/GetList", "userId", userId);
    }

    public static void getFriendList(Context context, String userId, int typeId, int uType,
                                     IHttpResponseListener listener) {
        // typeId and uType are ints, sent as decimal text.
        post(context, 173, listener, "Friend/GetListByType", "userId", userId, "typeId", typeId, "uType", uType);
    }

    /** 可 @ 的好友 */
    public static void getFriendListAuth(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId.
        post(context, 174, listener, "Friend/GetListAuth", "userId", userId);
    }

    // ---------------- 个人中心 ----------------

    /** 我买的订单 */
    public static void myOrder(Context context, String buyCompanyId, IHttpResponseListener listener) {
        // Keyed by buyCompanyId, while mySell uses sellCompanyId.
        post(context, 175, listener, "Order/GetBuyList", "buyCompanyId", buyCompanyId);
    }

    /** 我卖的订单 */
    public static void mySell(Context context, String sellCompanyId, IHttpResponseListener listener) {
        // The sale-side match for myOrder, keyed by sellCompanyId.
        post(context, 176, listener, "Order/GetSellList", "sellCompanyId", sellCompanyId);
    }

    /** 发货 */
    public static void sendGoods(Context context, String orderId, String consigner, String consignerTime,
                                 String consignerMobile, IHttpResponseListener listener) {
        // consignerTime is a String whose format is chosen by the caller.
        post(context, 177, listener, "Order/SendGoods", "orderId", orderId, "consigner", consigner,
                "consignerTime", consignerTime, "consignerMobile", consignerMobile);
    }

    /** 下单：productNums 为 "产品id,数量;…"，回复支付参数 */
    public static void AddOrder(Context context, String userId, String addressId, String companyId, String productNums,
                                IHttpResponseListener listener) {
        // productNums uses the same "id,count;" form as UpdateProductNums.
        post(context, 211, listener, "Order/Add", "userId", userId, "addressId", addressId, "companyId", companyId,
                "productNums", productNums);
    }

    /** 订单详情（订单 id 或订单号），每种产品一条 */
    public static void GetOrderInfo(Context context, String orderId, IHttpResponseListener listener) {
        // Sends only orderId.
        post(context, 212, listener, "Order/GetInfo", "orderId", orderId);
    }

    /** 支付完成后告知后台 */
    public static void PayOrder(Context context, String outTradeNo, IHttpResponseListener listener) {
        // Sends outTradeNo, not the order id that GetOrderInfo takes.
        post(context, 213, listener, "Order/Pay", "outTradeNo", outTradeNo);
    }

    /** 我的云（名片、标签） */
    public static void getMyCloud(Context context, String userId, String type, String pageIndex, String pageSize,
                                  IHttpResponseListener listener) {
        // Paging values are Strings here.
        post(context, 178, listener, "Cloud/GetList", "userId", userId, "type", type, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    public static void getMyCloudDetail(Context context, long tagId, IHttpResponseListener listener) {
        // tagId is a long, so 42 is sent as "42".
        post(context, 179, listener, "Cloud/GetDetail", "tagId", tagId);
    }

    /** 我的收藏（火种） */
    public static void getMyShoucang(Context context, String userId, String groupId, int pageIndex, int pageSize,
                                     IHttpResponseListener listener) {
        // groupId is a String, while the paging values are ints.
        post(context, 180, listener, "Favorite/GetList", "userId", userId, "groupId", groupId,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 我的套餐 */
    public static void getMyPackage(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId.
        post(context, 181, listener, "User/GetMyPackage", "userId", userId);
    }

    /** 个人主页 */
    public static void getHomeData(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId.
        post(context, 182, listener, "User/GetHomeData", "userId", userId);
    }

    // ---------------- 通知、审核 ----------------

    public static void noti_systemlist(Context context, String userId, int type, int pageIndex, int pageSize,
                                       IHttpResponseListener listener) {
        // Same fields as noti_systemlistNew; only the path and number (183 against 184) differ.
        post(context, 183, listener, "Notification/GetSystemList", "userId", userId, "type", type,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public static void noti_systemlistNew(Context context, String userId, int type, int pageIndex, int pageSize,
                                          IHttpResponseListener listener) {
        // type and paging values are ints, sent as decimal text.
        post(context, 184, listener, "Notification/GetSystemListNew", "userId", userId, "type", type,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /** 转发我的 */
    public static void noti_transmitlist(Context context, String userId, int pageIndex, int pageSize,
                                         IHttpResponseListener listener) {
        // int paging, sent as decimal text.
        post(context, 185, listener, "Notification/GetTransmitList", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 系统消息 */
    public static void noti_systemlist2(Context context, String userId, int pageIndex, int pageSize,
                                        IHttpResponseListener listener) {
        // Unlike noti_systemlist, no type field is sent.
        post(context, 186, listener, "Notification/GetSystemList2", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 加入企业的申请（管理员） */
    public static void getCheckList(Context context, String userId, int pageIndex, int pageSize,
                                    IHttpResponseListener listener) {
        // int paging, sent as decimal text.
        post(context, 187, listener, "Check/GetList", "userId", userId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    /** 我的申请 */
    public static void getCheckPersonList(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId, with no paging.
        post(context, 188, listener, "Check/GetPersonList", "userId", userId);
    }

    /** 拒绝申请 */
    public static void jujueCheck(Context context, String userId, String applyId, String companyId,
                                  String returnRemarks, IHttpResponseListener listener) {
        // The refusal text goes in returnRemarks beside the ids.
        post(context, 189, listener, "Check/Refuse", "userId", userId, "applyId", applyId, "companyId", companyId,
                "returnRemarks", returnRemarks);
    }

    /** 同意申请，并放入部门和职位 */
    public static void agreeCheck(Context context, String memberId, String applyId, String companyId,
                                  String departmentId, String jobId, IHttpResponseListener listener) {
        // Sends memberId rather than userId; departmentId and jobId say where the member is
        // placed.
        post(context, 190, listener, "Check/Agree", "memberId", memberId, "applyId", applyId,
                "companyId", companyId, "departmentId", departmentId, "jobId", jobId);
    }

    /** 同意企业的邀请 */
    public static void agreePersonCheck(Context context, String userId, String applyId, String companyId,
                                        IHttpResponseListener listener) {
        // Takes userId where agreeCheck takes memberId, and sends no department or job.
        post(context, 191, listener, "Check/AgreePerson", "userId", userId, "applyId", applyId,
                "companyId", companyId);
    }

    public static void clearCheckMessage(Context context, String userId, IHttpResponseListener listener) {
        // Sends only userId.
        post(context, 192, listener, "Check/Clear", "userId", userId);
    }

    // ---------------- 部门、职位 ----------------

    public static void getDepartmentList(Context context, String companyId, IHttpResponseListener listener) {
        // Sends only companyId.
        post(context, 193, listener, "Department/GetList", "companyId", companyId);
    }

    public static void addDepartment(Context context, String adminUserId, String title, int parentId,
                                     IHttpResponseListener listener) {
        // parentId is an int here, sent as decimal text.
        post(context, 194, listener, "Department/Add", "adminUserId", adminUserId, "title", title,
                "parentId", parentId);
    }

    public static void deleteDepartment(Context context, String id, String adminUserId,
                                        IHttpResponseListener listener) {
        // Identifies the department by id, together with adminUserId.
        post(context, 195, listener, "Department/Delete", "id", id, "adminUserId", adminUserId);
    }

    public static void updateDepartment(Context context, String adminUserId, String id, String title, int orders,
                                        IHttpResponseListener listener) {
        // orders is an int, sent as decimal text.
        post(context, 196, listener, "Department/Update", "adminUserId", adminUserId, "id", id, "title", title,
                "orders", orders);
    }

    /** 修改成员的别名、状态、部门和职位 */
    public static void updateUser(Context context, String id, String alias, String status, String departmentId,
                                  int jobId, IHttpResponseListener listener) {
        // jobId is an int while departmentId is a String; both become text in the form.
        post(context, 197, listener, "Department/UpdateUser", "id", id, "alias", alias, "status", status,
                "departmentId", departmentId, "jobId", jobId);
    }

    public static void getUserByDeptid(Context context, String departmentId, int pageIndex, int pageSize,
                                       IHttpResponseListener listener) {
        // int paging, sent as decimal text.
        post(context, 198, listener, "Department/GetUsers", "departmentId", departmentId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    public static void getUserByCompanyId(Context context, String companyId, int pageIndex, int pageSize,
                                          IHttpResponseListener listener) {
        // Goes to Company/GetUsers, not a Department path.
        post(context, 199, listener, "Company/GetUsers", "companyId", companyId, "pageIndex", pageIndex,
                "pageSize", pageSize);
    }

    public static void getJobList(Context context, String userId, IHttpResponseListener listener) {
        // Keyed by userId, while the add, update and delete calls send adminUserId.
        post(context, 200, listener, "Job/GetList", "userId", userId);
    }

    public static void addJob(Context context, String adminUserId, String title, IHttpResponseListener listener) {
        // The new job's name goes in title.
        post(context, 201, listener, "Job/Add", "adminUserId", adminUserId, "title", title);
    }

    public static void updateJob(Context context, String adminUserId, String id, String title, int orders,
                                 IHttpResponseListener listener) {
        // orders is an int, as in updateDepartment.
        post(context, 202, listener, "Job/Update", "adminUserId", adminUserId, "id", id, "title", title,
                "orders", orders);
    }

    public static void deleteJob(Context context, String id, String adminUserId, IHttpResponseListener listener) {
        // Identifies the job by id, together with adminUserId.
        post(context, 203, listener, "Job/Delete", "id", id, "adminUserId", adminUserId);
    }

    public static void getUserByJobId(Context context, String adminUserId, String jobId,
                                      IHttpResponseListener listener) {
        // jobId is a String here, unlike the int jobId of updateUser.
        post(context, 204, listener, "Job/GetUsers", "adminUserId", adminUserId, "jobId", jobId);
    }

    /** 批量修改成员的部门和职位：departmentUserId 以逗号分隔 */
    public static void piliangUpdateUser(Context context, String departmentUserId, String departmentId, String jobId,
                                         IHttpResponseListener listener) {
        // For example, "4,8" moves two members in one request.
        post(context, 205, listener, "Department/BatchUpdateUser", "departmentUserId", departmentUserId,
                "departmentId", departmentId, "jobId", jobId);
    }

    public static void addDept(Context context, String adminUserId, String parentId, String deptName,
                               String phoneNumber, IHttpResponseListener listener) {
        // parentId is a String here, unlike addDepartment's int.
        post(context, 206, listener, "Department/AddDept", "adminUserId", adminUserId, "parentId", parentId,
                "deptName", deptName, "phoneNumber", phoneNumber);
    }

    /** 从部门移除成员：departmentUserIds 以逗号分隔 */
    public static void deleteUser(Context context, String departmentUserIds, String adminUserId,
                                  IHttpResponseListener listener) {
        // Sends the same fields as deletePositionUser, but to Department/DeleteUser.
        post(context, 207, listener, "Department/DeleteUser", "departmentUserIds", departmentUserIds,
                "adminUserId", adminUserId);
    }

    /** 从职位移除成员：departmentUserIds 以逗号分隔 */
    public static void deletePositionUser(Context context, String departmentUserIds, String adminUserId,
                                          IHttpResponseListener listener) {
        // Same fields as deleteUser, sent to Job/DeleteUser under number 208.
        post(context, 208, listener, "Job/DeleteUser", "departmentUserIds", departmentUserIds,
                "adminUserId", adminUserId);
    }
}
