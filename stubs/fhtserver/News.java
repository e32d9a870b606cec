// Stands in for the app's backend server (not in the first commit): companies' news, their likes and
// favourites, and the news search.
package fhtserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static fhtserver.FhtServer.*;

/**
 * 公司新闻：{NewsId, CompanyId, Title, Summary, Content, PicUrl, PicUrlMin, CreateTime}，新的在后。
 * 应用里没有写新闻的页面，新闻由 FhtServer.addNews 加（真后台里公司早已发的）。
 * 赞记在 Store.likes（类型 2，MiniBlog/Zan），收藏记在 Store.favorites（TypeId 3，Favorite/Add）。
 */
class News {

    static final String LIKE_TYPE = "2", FAV_TYPE = "3";

    private final Store st;
    final List<JSONObject> news = new ArrayList<JSONObject>();

    News(FhtServer s) {
        st = s.store;
        s.route("News/GetList", q -> page(newest(q.get("companyId"), null), q.get("pageIndex"), q.get("pageSize")));
        s.route("News/GetDetail", this::detail);
        s.route("Search/News", q -> page(newest(null, q.get("keyWord")), q.get("pageIndex"), q.get("pageSize")));
        s.route("Favorite/GetNewsList", this::favorites);
    }

    /** 公司 companyId 发一条新闻，摘要为正文的开头 */
    JSONObject add(String companyId, String title, String content) throws Exception {
        JSONObject n = new JSONObject().put("NewsId", st.newId()).put("CompanyId", companyId).put("Title", title)
                .put("Summary", content.substring(0, Math.min(50, content.length()))).put("Content", content)
                .put("PicUrl", "").put("PicUrlMin", "").put("CreateTime", Trends.now());
        news.add(n);
        return n;
    }

    /** 新的在前：companyId 不为 null 时为该公司的，key 不为 null 时为标题或正文含 key 的 */
    private List<JSONObject> newest(String companyId, String key) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = news.size() - 1; i >= 0; i--) {
            JSONObject n = news.get(i);
            if ((companyId == null || companyId.equals(n.optString("CompanyId"))) && (key == null
                    || n.optString("Title").contains(key) || n.optString("Content").contains(key))) {
                rows.add(n);
            }
        }
        return rows;
    }

    /** 新闻详情，赞和收藏的数目，看的人（请求头 ftoken）是否赞过、收藏过 */
    private JSONObject detail(Req q) throws Exception {
        JSONObject n = Store.find(news, "NewsId", q.get("newsId"));
        if (n == null) {
            throw new Fail(NO_DATA);
        }
        String id = n.getString("NewsId"), viewer = st.tokens.get(q.token);
        int likes = 0;
        for (String l : st.likes) {
            likes += l.endsWith(">" + LIKE_TYPE + ":" + id) ? 1 : 0;
        }
        return ok(new JSONObject(n.toString()).put("DiggCount", likes).put("FavCount", st.favoriteCount(FAV_TYPE, id))
                .put("IsDigg", st.likes.contains(viewer + ">" + LIKE_TYPE + ":" + id) ? "1" : "0")
                .put("isFav", st.favorite(viewer, FAV_TYPE, id) != null ? "1" : "0"));
    }

    /** userId 收藏的新闻，后收藏的在前 */
    private JSONObject favorites(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : st.favoritesOf(st.knownUser(q.get("userId")).getString("Userid"), FAV_TYPE)) {
            JSONObject n = Store.find(news, "NewsId", f.optString("OriginId"));
            if (n != null) {
                rows.add(n);
            }
        }
        return page(rows, q.get("pageIndex"), q.get("pageSize"));
    }
}
