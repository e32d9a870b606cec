// Stands in for the app's backend server (not in the first commit): a company's products, the custom product
// categories, the trends that carry a product, and product favourites.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static fhtserver.FhtServer.*;

/**
 * 产品：记录在 Store.products，列表新的在前。自定义分类 {Id, Alias, Level, ParentIds, UserId} 是各用户自己的；
 * 公司的筛选分类为它的产品用到的分类。收藏产品为 Store.favorites 里 TypeId 为 2 的收藏。
 */
class Products {

    static final String FAV_TYPE = "2";
    private final Store st;
    private final Trends trends;
    private final List<JSONObject> sorts = new ArrayList<JSONObject>();

    Products(FhtServer s) {
        st = s.store;
        trends = s.trends;
        s.route("Product/GetList", this::getList);
        s.route("Product/Search", this::search);
        s.route("Product/GetDetail", this::getDetail);
        s.route("Product/Add", q -> ok(save(q, new JSONObject().put("ProductId", st.newId())
                .put("CreateTime", Trends.now()).put("ClickCount", 0)).getString("ProductId")));
        s.route("Product/Update", q -> ok(save(q, st.knownProduct(q.get("productId"))).getString("ProductId")));
        s.route("Product/Delete", q -> ok(st.products.remove(st.knownProduct(q.get("productId")))));
        s.route("Product/GetScreen", this::getScreen);
        s.route("Product/GetSortCustom", q -> ok(new JSONArray(mySorts(st.knownUser(q.get("userId")).getString("Userid")))));
        s.route("Product/AddSortCustom", this::addSort);
        s.route("Product/GetBlogList", this::getBlogList);
        s.route("Favorite/Add", this::addFavorite);
        s.route("Favorite/GetProductList", q -> page(favorites(q.get("userId")), q.get("pageIndex"), q.get("pageSize")));
        s.route("Favorite/GetCollectionProduct", q -> ok(new JSONArray(favorites(q.get("userId")))));
    }

    /** 新的在前 */
    private static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            r.add(rows.get(i));
        }
        return r;
    }

    /**
     * 新增或修改产品：发布人须属于表单里的公司；名称不能为空，价格为数，库存为整数。
     * 应用发来的介绍为 {"content": 文字, "images": "图,图"}，存成 HTML。
     */
    private JSONObject save(Req q, JSONObject p) throws Exception {
        JSONObject u = st.knownUser(q.get("userId"));
        String companyId = q.get("companyId");
        if ("0".equals(u.optString("CompanyId")) || !companyId.equals(u.optString("CompanyId"))
                || p.has("CompanyId") && !companyId.equals(p.getString("CompanyId")) || q.get("title").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        try {
            if (Double.parseDouble(q.get("price")) < 0 || Integer.parseInt(q.get("num")) < 0) {
                throw new Fail(INVALID);
            }
        } catch (NumberFormatException e) {
            throw new Fail(INVALID);
        }
        String content = q.get("content");
        try {
            JSONObject o = new JSONObject(content);
            StringBuilder html = new StringBuilder("<p>").append(o.optString("content")).append("</p>");
            for (String img : o.optString("images").split(",")) {
                html.append(img.isEmpty() ? "" : "<img src=\"" + img + "\"/>");
            }
            content = html.toString();
        } catch (JSONException e) {
            // 已是 HTML
        }
        JSONObject sort = Store.find(sorts, "Id", q.get("categoryId"));
        String pics = q.get("picUrl");
        p.put("CompanyId", companyId).put("Title", q.get("title")).put("KeyWords", q.get("keyWords"))
                .put("Price", q.get("price")).put("Num", q.get("num")).put("PicUrl", pics)
                .put("FirstPicUrl", pics.split(",")[0]).put("Content", content).put("CategoryId", q.get("categoryId"))
                .put("CategoryPathId", q.get("categoryId")).put("CategoryPathTitle", sort == null ? "" : sort.getString("Alias"))
                .put("Creater", u.getString("Userid")).put("UpdateTime", Trends.now());
        if (!st.products.contains(p)) {
            st.products.add(p);
        }
        return p;
    }

    /** 列表里的一行：产品加上收藏数和 viewerId 是否收藏了它 */
    private JSONObject row(JSONObject p, String viewerId) throws Exception {
        String id = p.getString("ProductId");
        return new JSONObject(p.toString()).put("FavCount", st.favoriteCount(FAV_TYPE, id))
                .put("IsFav", st.favorite(viewerId, FAV_TYPE, id) == null ? "0" : "1");
    }

    /** 公司的产品，分页；回复顶层带公司名 */
    private JSONObject getList(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : newest(st.products)) {
            if (p.getString("CompanyId").equals(q.get("companyId"))) {
                rows.add(row(p, ""));
            }
        }
        JSONObject c = st.company(q.get("companyId"));
        return page(rows, q.get("pageIndex"), q.get("pageSize")).put("CompanyName", c == null ? "" : c.optString("CompanyName"));
    }

    /** 搜产品：公司 "0" 为所有公司，分类 "0" 或没有这个分类时为所有分类，关键字对名称和关键词 */
    private JSONObject search(Req q) throws Exception {
        String companyId = q.get("companyId"), key = q.get("keyWord");
        boolean anySort = Store.find(sorts, "Id", q.get("categoryId")) == null;
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : newest(st.products)) {
            if ((companyId.isEmpty() || companyId.equals("0") || companyId.equals(p.getString("CompanyId")))
                    && (anySort || q.get("categoryId").equals(p.getString("CategoryId")))
                    && (p.getString("Title").contains(key) || p.getString("KeyWords").contains(key))) {
                rows.add(row(p, ""));
            }
        }
        return page(rows, q.get("pageIndex"), "");
    }

    /** 产品详情：加一次浏览；公司的联系方式，管理员的名字、头像和认证信息 */
    private JSONObject getDetail(Req q) throws Exception {
        JSONObject p = st.knownProduct(q.get("productId"));
        p.put("ClickCount", p.optInt("ClickCount") + 1);
        JSONObject r = row(p, q.get("userId")), c = st.company(p.getString("CompanyId"));
        JSONObject admin = c == null ? null : st.user(c.optString("AdminUserId"));
        for (String k : new String[] {"CompanyName", "Contact", "Mobile", "Fax", "Email"}) {
            r.put(k, c == null ? "" : c.optString(k));
        }
        for (String k : new String[] {"Alias", "ExCompanyName", "ExCompanyJob", "ExCompanyPackageIcon"}) {
            r.put(k, admin == null ? "" : admin.optString(k));
        }
        return ok(r.put("AdminUserId", admin == null ? "" : admin.get("Userid"))
                .put("AdminPicUrl", admin == null ? "" : admin.optString("PicUrl")));
    }

    /** 公司的产品用到的分类 [{CompanyId, CategoryId, CategoryName, Level, ParentId}] */
    private JSONObject getScreen(Req q) throws Exception {
        Map<String, JSONObject> used = new LinkedHashMap<String, JSONObject>();
        for (JSONObject p : st.products) {
            JSONObject sort = Store.find(sorts, "Id", p.getString("CategoryId"));
            if (p.getString("CompanyId").equals(q.get("companyId")) && sort != null) {
                used.put(sort.getString("Id"), new JSONObject().put("CompanyId", p.get("CompanyId"))
                        .put("CategoryId", sort.get("Id")).put("CategoryName", sort.get("Alias"))
                        .put("Level", sort.get("Level")).put("ParentId", sort.get("ParentIds")));
            }
        }
        if (used.isEmpty()) {
            throw new Fail(NO_DATA);
        }
        return ok(new JSONArray(used.values()));
    }

    private List<JSONObject> mySorts(String userId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : sorts) {
            if (s.optString("UserId").equals(userId)) {
                rows.add(s);
            }
        }
        return rows;
    }

    /** 添加自定义分类（名称不能为空，也不能和自己已有的重名） */
    private JSONObject addSort(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid"), title = q.get("title").trim();
        if (title.isEmpty() || Store.find(mySorts(me), "Alias", title) != null) {
            throw new Fail(INVALID);
        }
        JSONObject s = new JSONObject().put("Id", st.newId()).put("Alias", title).put("Level", "1")
                .put("ParentIds", "0").put("UserId", me);
        sorts.add(s);
        return ok(s);
    }

    /** 带着这个产品的公开火种（JsonProduct 里有它），新的在前，分页 */
    private JSONObject getBlogList(Req q) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject t : newest(st.trends)) {
            JSONArray items = t.optString("JsonProduct").startsWith("[") ? new JSONArray(t.getString("JsonProduct")) : null;
            for (int i = 0; items != null && i < items.length(); i++) {
                if (q.get("productId").equals(items.optJSONObject(i).optString("id"))
                        && t.optInt("Status") != 0 && trends.visible(t, "")) {
                    rows.add(t);
                    break;
                }
            }
        }
        return ok(trends.blogs(slice(rows, q.get("pageIndex"), ""), ""));
    }

    /** 收藏（type 为种类：1 火种，2 产品，3 新闻） */
    private JSONObject addFavorite(Req q) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        if (q.get("type").isEmpty()) {
            throw new Fail(INVALID);
        } else if (FAV_TYPE.equals(q.get("type"))) {
            st.knownProduct(q.get("targetId"));
        }
        st.addFavorite(me, q.get("type"), q.get("targetId"));
        return ok("");
    }

    /** userId 收藏的产品，后收藏的在前 */
    private List<JSONObject> favorites(String userId) throws Exception {
        String me = st.knownUser(userId).getString("Userid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject f : st.favoritesOf(me, FAV_TYPE)) {
            JSONObject p = Store.find(st.products, "ProductId", f.optString("OriginId"));
            if (p != null) {
                list.add(row(p, me));
            }
        }
        return list;
    }
}
