// Stands in for the app's backend server (not in the first commit): shopping carts, orders (placing, paying
// through the payment stand-in, shipping) and delivery addresses.
package fhtserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pay.PayService;

import static fhtserver.FhtServer.*;

/**
 * 购物车、订单和收货地址。购物车为各用户的 产品编号 → 数量。订单记录的键名即订单列表回复的键名，
 * OrderType 为付款（0 未付，1 已付），OrderState 为发货（0 未发，1 已发）；只在后台用的键为 buyer（下单人）、
 * items（每种产品 {ProductId, Title, KeyWords, PicUrl, Price, Number, ProductTotalPrice}）和收货人
 * consignee、tel、address。订单的买方、卖方为公司，列表按用户所在的公司查。
 * 付款只经支付替身 pay.PayService：它说这笔交易已付，Order/Pay 才记为已付。
 */
class Orders {

    private final Store st;
    private final Map<String, Map<String, Integer>> carts = new LinkedHashMap<String, Map<String, Integer>>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>(), addresses = new ArrayList<JSONObject>();

    Orders(FhtServer s) {
        st = s.store;
        s.route("Cart/Add", this::addToCart);
        s.route("Cart/GetList", this::getCart);
        s.route("Cart/Update", this::updateCart);
        s.route("Cart/Delete", q -> ok(cart(q.get("userId")).remove(q.get("productId")) != null));
        s.route("Order/Add", this::addOrder);
        s.route("Order/GetInfo", this::getInfo);
        s.route("Order/Pay", this::pay);
        s.route("Order/GetBuyList", q -> ok(new JSONArray(list("BuyCompanyId", q.get("buyCompanyId")))));
        s.route("Order/GetSellList", q -> ok(new JSONObject().put("Items", new JSONArray(list("SellCompanyId", q.get("sellCompanyId"))))));
        s.route("Order/SendGoods", this::sendGoods);
        s.route("Address/GetList", this::getAddresses);
        s.route("Address/Add", q -> ok(saveAddress(q, new JSONObject().put("Id", st.newId())
                .put("IsDefault", mine(q.get("userId")).isEmpty() ? "1" : "0").put("IsDelete", "0").put("ZipCode", ""))));
        s.route("Address/Update", q -> ok(saveAddress(q, address(q.get("userId"), q.get("id")))));
    }

    /** 正整数 */
    private static int count(String s) throws Fail {
        int n = num(s, 0);
        if (n <= 0) {
            throw new Fail(INVALID);
        }
        return n;
    }

    private Map<String, Integer> cart(String userId) throws Exception {
        String me = st.knownUser(userId).getString("Userid");
        if (!carts.containsKey(me)) {
            carts.put(me, new LinkedHashMap<String, Integer>());
        }
        return carts.get(me);
    }

    /** 加入购物车：已有的产品加上数量 */
    private JSONObject addToCart(Req q) throws Exception {
        Map<String, Integer> cart = cart(q.get("userId"));
        String id = st.knownProduct(q.get("productId")).getString("ProductId");
        cart.put(id, cart.getOrDefault(id, 0) + count(q.get("num")));
        return ok("");
    }

    /** 购物车按卖方公司分组：[{CompanyId, CompanyName, ProductList}]；companyId "0" 为全部公司 */
    private JSONObject getCart(Req q) throws Exception {
        Map<String, JSONObject> firms = new LinkedHashMap<String, JSONObject>();
        for (Map.Entry<String, Integer> e : cart(q.get("userId")).entrySet()) {
            JSONObject p = Store.find(st.products, "ProductId", e.getKey());
            String companyId = p == null ? "" : p.getString("CompanyId");
            if (p == null || !"0".equals(q.get("companyId")) && !companyId.equals(q.get("companyId"))) {
                continue;
            }
            if (!firms.containsKey(companyId)) {
                JSONObject c = st.company(companyId);
                firms.put(companyId, new JSONObject().put("CompanyId", companyId)
                        .put("CompanyName", c == null ? "" : c.optString("CompanyName")).put("ProductList", new JSONArray()));
            }
            firms.get(companyId).getJSONArray("ProductList").put(new JSONObject().put("ProductID", e.getKey())
                    .put("Nums", e.getValue()).put("Title", p.get("Title")).put("KeyWords", p.get("KeyWords"))
                    .put("Price", p.get("Price")).put("KcNums", p.get("Num")).put("PicUrl", p.get("FirstPicUrl")));
        }
        return ok(new JSONArray(firms.values()));
    }

    /** 改数量：productNums 为 "产品编号,数量;…"，只改购物车里有的 */
    private JSONObject updateCart(Req q) throws Exception {
        Map<String, Integer> cart = cart(q.get("userId"));
        for (String[] pn : pairs(q.get("productNums"))) {
            if (cart.containsKey(pn[0])) {
                cart.put(pn[0], count(pn[1]));
            }
        }
        return ok("");
    }

    /** "a,1;b,2;" → [[a,1],[b,2]] */
    private static List<String[]> pairs(String s) throws Fail {
        List<String[]> list = new ArrayList<String[]>();
        for (String item : s.split(";")) {
            String[] pn = item.split(",");
            if (item.isEmpty()) {
                continue;
            } else if (pn.length != 2) {
                throw new Fail(INVALID);
            }
            list.add(pn);
        }
        return list;
    }

    /**
     * 下单：向公司 companyId 买 productNums（都须是它的产品），寄到自己的地址 addressId；下了单的产品移出购物车。
     * 回复支付参数（替身没有支付宝商户，Pid、AppPayKey、AlipayAccount 为空）
     */
    private JSONObject addOrder(Req q) throws Exception {
        JSONObject u = st.knownUser(q.get("userId")), ad = address(q.get("userId"), q.get("addressId"));
        JSONArray items = new JSONArray();
        double total = 0;
        int number = 0;
        for (String[] pn : pairs(q.get("productNums"))) {
            JSONObject p = st.knownProduct(pn[0]);
            int n = count(pn[1]);
            if (!p.getString("CompanyId").equals(q.get("companyId"))) {
                throw new Fail(INVALID);
            }
            double sum = Math.round(Double.parseDouble(p.getString("Price")) * n * 100) / 100.0;
            items.put(new JSONObject().put("ProductId", pn[0]).put("Title", p.get("Title")).put("KeyWords", p.get("KeyWords"))
                    .put("PicUrl", p.get("PicUrl")).put("Price", p.get("Price")).put("Number", n).put("ProductTotalPrice", sum));
            total += sum;
            number += n;
        }
        if (items.length() == 0) {
            throw new Fail(INVALID);
        }
        String id = st.newId(), title = items.getJSONObject(0).getString("Title") + (items.length() > 1 ? "等" : "");
        JSONObject o = new JSONObject().put("Orderid", id).put("DingDanBianHao", Trends.now().replaceAll("\\D", "") + id)
                .put("ChengJiaoShiJian", Trends.now()).put("SellCompanyId", q.get("companyId"))
                .put("BuyCompanyId", u.optString("CompanyId")).put("DingDanTotalPrice", Math.round(total * 100) / 100.0)
                .put("OrderType", 0).put("OrderState", 0).put("ShouHuoAddressId", ad.get("Id")).put("FuKuanDateTime", "")
                .put("IsDelete", "0").put("CompanyShangPuUrl", "").put("Num", number).put("Consigner", "")
                .put("ConsignerMoblie", "").put("ConsignerTime", "").put("buyer", u.get("Userid")).put("items", items)
                .put("consignee", ad.get("Consignee")).put("tel", ad.get("Tel")).put("address", ad.get("Address"));
        orders.add(o);
        for (int i = 0; i < items.length(); i++) {
            cart(q.get("userId")).remove(items.getJSONObject(i).getString("ProductId"));
        }
        return ok(new JSONObject().put("Id", id).put("out_trade_no", o.get("DingDanBianHao")).put("subject", title)
                .put("body", title).put("totalFee", o.get("DingDanTotalPrice")).put("Companyid", q.get("companyId"))
                .put("Pid", "").put("AppPayKey", "").put("AlipayAccount", ""));
    }

    /** 订单编号或订单号为 id 的订单 */
    private JSONObject order(String id) throws Fail {
        JSONObject o = Store.find(orders, "Orderid", id);
        o = o != null ? o : Store.find(orders, "DingDanBianHao", id);
        if (o == null) {
            throw new Fail(NO_DATA);
        }
        return o;
    }

    /** 订单详情：每种产品一条，带订单的公共信息 */
    private JSONObject getInfo(Req q) throws Exception {
        JSONObject o = order(q.get("orderId"));
        JSONObject seller = st.company(o.getString("SellCompanyId"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < o.getJSONArray("items").length(); i++) {
            JSONObject item = o.getJSONArray("items").getJSONObject(i);
            rows.put(new JSONObject(item.toString()).put("OrderID", o.get("Orderid")).put("PID", "")
                    .put("DingDanBianHao", o.get("DingDanBianHao")).put("OrderState", o.get("OrderState"))
                    .put("OrderType", o.get("OrderType")).put("SellCompanyId", o.get("SellCompanyId"))
                    .put("CompanyName", seller == null ? "" : seller.optString("CompanyName"))
                    .put("DingDanTotalPrice", o.get("DingDanTotalPrice")).put("Consignee", o.get("consignee"))
                    .put("Tel", o.get("tel")).put("Address", o.get("address")).put("AppPayKey", "").put("AlipayAccount", ""));
        }
        return ok(rows);
    }

    /** 付款完成：支付替身确认这笔交易已付时记为已付 */
    private JSONObject pay(Req q) throws Exception {
        JSONObject o = Store.find(orders, "DingDanBianHao", q.get("outTradeNo"));
        if (o == null || !PayService.pay(o.getString("DingDanBianHao"), o.optString("DingDanTotalPrice"))) {
            throw new Fail(INVALID);
        }
        if (o.getInt("OrderType") == 0) {
            o.put("OrderType", 1).put("FuKuanDateTime", Trends.now());
        }
        return ok("");
    }

    /** 个人中心的数目：userId 的公司买的订单、购物车里的产品、公司卖出已付未发的订单 */
    int[] counts(String userId) throws Exception {
        String companyId = st.companyOf(userId);
        int bought = 0, toSend = 0;
        for (JSONObject o : orders) {
            bought += companyId.equals(o.getString("BuyCompanyId")) ? 1 : 0;
            toSend += companyId.equals(o.getString("SellCompanyId")) && o.getInt("OrderType") == 1
                    && o.getInt("OrderState") == 0 ? 1 : 0;
        }
        return new int[] {bought, cart(userId).size(), toSend};
    }

    /** key 方（BuyCompanyId 或 SellCompanyId）为 id 所在公司的订单，新的在前；名称和标志为对方公司的 */
    private List<JSONObject> list(String key, String id) throws Exception {
        String companyId = st.companyOf(id);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (!"0".equals(companyId) && companyId.equals(o.getString(key))) {
                JSONObject other = st.company(o.getString(key.equals("BuyCompanyId") ? "SellCompanyId" : "BuyCompanyId"));
                JSONObject r = new JSONObject(o.toString()).put("CompanyName", other == null ? "" : other.optString("CompanyName"))
                        .put("LogoUrl", other == null ? "" : other.optString("LogoUrl"));
                for (String k : new String[] {"buyer", "items", "consignee", "tel", "address"}) {
                    r.remove(k);
                }
                rows.add(r);
            }
        }
        return rows;
    }

    /** 发货：记下发货人、联系电话和时间 */
    private JSONObject sendGoods(Req q) throws Exception {
        JSONObject o = order(q.get("orderId"));
        if (o.getInt("OrderState") != 0 || q.get("consigner").isEmpty() || q.get("consignerMobile").isEmpty()) {
            throw new Fail(INVALID);
        }
        o.put("OrderState", 1).put("Consigner", q.get("consigner")).put("ConsignerMoblie", q.get("consignerMobile"))
                .put("ConsignerTime", q.get("consignerTime"));
        return ok("");
    }

    private List<JSONObject> mine(String userId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : addresses) {
            if (a.optString("UserId").equals(userId)) {
                rows.add(a);
            }
        }
        return rows;
    }

    private JSONObject address(String userId, String id) throws Fail {
        JSONObject a = Store.find(mine(userId), "Id", id);
        if (a == null) {
            throw new Fail(INVALID);
        }
        return a;
    }

    /** 收货地址：{Items:[...]}，没有时回复 1101 */
    private JSONObject getAddresses(Req q) throws Exception {
        List<JSONObject> rows = mine(st.knownUser(q.get("userId")).getString("Userid"));
        if (rows.isEmpty()) {
            throw new Fail(NO_DATA);
        }
        return ok(new JSONObject().put("Items", new JSONArray(rows)));
    }

    /** 新增或修改地址：收件人、电话、地址都不能为空 */
    private JSONObject saveAddress(Req q, JSONObject a) throws Exception {
        String me = st.knownUser(q.get("userId")).getString("Userid");
        if (q.get("consignee").trim().isEmpty() || q.get("tel").trim().isEmpty() || q.get("address").trim().isEmpty()) {
            throw new Fail(INVALID);
        }
        a.put("UserId", me).put("Consignee", q.get("consignee")).put("Tel", q.get("tel")).put("Address", q.get("address"));
        if (!addresses.contains(a)) {
            addresses.add(a);
        }
        return a;
    }
}
