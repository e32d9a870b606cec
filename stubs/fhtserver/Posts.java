// Stands in for the app's backend server (not in the first commit): posting a trend (MiniBlog/Add) and a long
// article (MiniBlog/AddMaxBlog) into the trend records that Trends keeps and serves; a company's micro pages
// (WeiView/GetList) that a trend can carry.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 发火种：记录由 Trends.add 建立（正文、可见范围），这里再放进附件：File/Upload 回复的图片地址（imgUrl）和
 * 语音地址（.mp3，musicUrl）、语音秒数、位置、带的产品（JsonProduct [{id, title, content 关键词, picture}]）；
 * 带的单页（JsonWeiView [{id, title, url, picture}]）；长火种的标题、正文和图片放在 JsonMaxBlog，其 id 即火种编号。
 */
class Posts {

    private final Store st;
    private final Trends trends;
    /** 公司的单页（在真后台的网站上做的）：{Id, CompanyId, Title, Url, Picture} */
    private final List<JSONObject> pages = new ArrayList<JSONObject>();

    Posts(FhtServer s) {
        st = s.store;
        trends = s.trends;
        s.route("MiniBlog/Add", this::add);
        s.route("MiniBlog/AddMaxBlog", this::addMaxBlog);
        s.route("WeiView/GetList", this::pages);
    }

    JSONObject addPage(String companyId, String title, String url) throws Exception {
        JSONObject p = new JSONObject().put("Id", st.newId()).put("CompanyId", companyId).put("Title", title)
                .put("Url", url).put("Picture", "");
        pages.add(p);
        return p;
    }

    /** 公司 companyId 的单页，标题含 keyWord 的，新的在前，分页 */
    private JSONObject pages(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = pages.size() - 1; i >= 0; i--) {
            JSONObject p = pages.get(i);
            if (p.getString("CompanyId").equals(q.get("companyId")) && p.getString("Title").contains(q.get("keyWord"))) {
                rows.add(p);
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }

    /** 正文为空时回复 1102（只有图片或语音时应用已把正文填成"分享图片""分享语音"）；回复火种编号 */
    private JSONObject add(Req q) throws Exception {
        if (q.get("content").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        String images = "", music = "";
        for (String url : q.get("fileUrls").split(",")) {
            if (url.endsWith(".mp3")) {
                music = url;
            } else if (!url.isEmpty()) {
                images += (images.isEmpty() ? "" : ",") + url;
            }
        }
        JSONArray products = new JSONArray();
        for (String id : q.get("productIds").split(",")) {
            JSONObject p = Store.find(st.products, "ProductId", id);
            if (p != null) {
                products.put(new JSONObject().put("id", id).put("title", p.get("Title"))
                        .put("content", p.get("KeyWords")).put("picture", p.get("FirstPicUrl")));
            }
        }
        JSONObject t = trends.add(q.get("userId"), q.get("content"), q.get("authJson")).put("imgUrl", images)
                .put("musicUrl", music).put("MusicPlayTime", num(q.get("musicTime"), 0))
                .put("BlogLocation", q.get("location")).put("lon", q.get("lon")).put("lat", q.get("lat"))
                .put("JsonProduct", products.length() == 0 ? "" : products.toString());
        JSONObject page = Store.find(pages, "Id", q.get("danyeId"));
        if (page != null) {
            t.put("JsonWeiView", new JSONArray().put(new JSONObject().put("id", page.get("Id")).put("title", page.get("Title"))
                    .put("url", page.get("Url")).put("picture", page.get("Picture"))).toString());
        }
        return ok(t.getString("BlogID"));
    }

    /** 长火种：标题即火种的正文；回复火种编号 */
    private JSONObject addMaxBlog(Req q) throws Exception {
        JSONObject t = trends.add(q.get("userId"), q.get("title"), "").put("IsMaxBlog", "1");
        t.put("JsonMaxBlog", new JSONObject().put("id", t.get("BlogID")).put("title", q.get("title"))
                .put("content", q.get("content")).put("picurl", q.get("picUrl")).toString());
        return ok(t.getString("BlogID"));
    }
}
