/*
 * Takes a buyer from a product in the cart through order confirmation, choosing an address and
 * payment, and then has the seller ship the order, checking screens by their text and toasts. The
 * helpers build on each other: buyerWithCart seeds a product and fills the cart, confirm ticks it
 * and opens the confirmation screen, and pay adds an address and submits. A test therefore calls
 * them in that order. A screen opened for a result only gets that result through Driver.result,
 * which hands the child's result to its parent. PayService.payForTest marks a trade as paid on the
 * payment side.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.PayScuessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fhtserver.FhtServer;
import pay.PayService;

/** Cart, order, payment, shipping and addresses: a buyer orders the seller's products, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** The seller offers 龙井 at 88.5; the buyer, signed in, puts it in the cart from its detail. */
    private HomeActivity buyerWithCart() throws Exception {
        ProductJobsTest.addProduct(ProductJobsTest.catalogue(server), "龙井", "88.5", "绿茶");
        HomeActivity home = ProductJobsTest.personal(server, ProductJobsTest.BUYER, ProductJobsTest.BUYER_COMPANY);
        // The cart holds one unit after this. The total of 177.0 in confirm, after one more unit
        // is added, shows this.
        assertEquals("已加入购物车", Driver.clickReply(ProductJobsTest.product(home, "龙井"), R.id.product_detail_addcard));
        return home;
    }

    /** A screen of the personal center. */
    static Activity personal(HomeActivity home, int entry) {
        Driver.click(home, R.id.home_menu_persional);
        // entry is the view id of a personal-center item, such as the cart or orders layout. The
        // menu is clicked first so that this view is on screen.
        Driver.click(home, entry);
        Activity a = Driver.next();
        Driver.settle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The cart: tick 龙井, one more of it, settle; the order's confirmation screen. */
    private static Activity confirm(Activity cart) {
        Driver.click(cart, R.id.check_product);
        Driver.click(cart, R.id.tianjia);
        // 88.5 per unit, with one unit plus the one just added: 2 × 88.5 = 177.0.
        assertEquals("￥177.0", text(cart, R.id.count_money));
        // A null reply means settling went ahead without a toast.
        assertNull(Driver.clickReply(cart, R.id.to_settle_accounts));
        Activity indent = Driver.next();
        Driver.settle();
        return indent;
    }

    /** The address book from the order's confirmation screen. */
    private static Activity addressBook(Activity indent) {
        Driver.click(indent, R.id.affirm_indent_address_layout);
        Activity book = Driver.next();
        Driver.settle();
        return book;
    }

    /** Adds an address from the address book's "+"; the book lists it again from the server. */
    private static void addAddress(Activity book, String consignee, String tel, String address) {
        Driver.click(book, R.id.go);
        Activity add = Driver.next();
        save(book, add, consignee, tel, address);
    }

    private static void save(Activity book, Activity edit, String consignee, String tel, String address) {
        Driver.type(edit, R.id.add_new_address_recipients, consignee);
        Driver.type(edit, R.id.add_new_address_phone, tel);
        Driver.type(edit, R.id.add_new_address_address, address);
        Driver.click(edit, R.id.go);
        // The edit screen finishes only once the save is accepted. Its result is then handed to
        // the book, which lists the addresses again.
        Driver.until(edit::isFinishing);
        Driver.result(book, edit);
        Driver.settle();
    }

    /** On the confirmation screen, the buyer picks a new address and submits the order; the screen to pay it. */
    private static Activity pay(Activity indent) {
        Activity book = addressBook(indent);
        addAddress(book, "赵六", "13912345678", "杭州市西湖区龙井路1号");
        // Picking the new address row closes the book with that address as its result, and the
        // confirmation screen receives it.
        Driver.clickItem(book.findViewById(R.id.myaddress_list), 0);
        Driver.result(indent, book);
        // A null reply means the order was submitted without a complaint, and the pay screen
        // follows.
        assertNull(Driver.clickReply(indent, R.id.affirm_indent_submit));
        Activity pay = Driver.next();
        Driver.settle();
        return pay;
    }

    /** The payment service answers unpaid: the order stays unpaid, and the buyer is told so. */
    @Test
    public void orderFromTheCartStaysUnpaid() throws Exception {
        HomeActivity home = buyerWithCart();
        Activity cart = personal(home, R.id.userpersional_new_fragment_gouwuche_layout);
        assertTrue(Driver.texts(cart).contains(ProductJobsTest.COMPANY));
        // Settling with nothing ticked is refused.
        assertEquals("请选择产品！", Driver.clickReply(cart, R.id.to_settle_accounts));
        Activity indent = confirm(cart);
        // Submitting before an address is chosen is refused, which is why pay goes through the
        // address book first.
        assertEquals("请选择收货地址", Driver.clickReply(indent, R.id.affirm_indent_submit));
        Activity pay = pay(indent);
        assertTrue(Driver.texts(pay).contains("赵六  13912345678 | 杭州市西湖区龙井路1号"));
        // The pay screen shows the line total of 177 and the quantity of 2 that confirm set.
        assertTrue(Driver.texts(pay).contains("龙井 | ￥177 | x2 | 合计： | ￥177"));
        // Without payForTest the trade is reported unpaid, so the pay screen stays open and the
        // order is listed as unpaid.
        assertEquals("支付未完成", Driver.clickReply(pay, R.id.affirm_pay_btn));
        assertFalse(pay.isFinishing());
        Activity orders = personal(home, R.id.userpersional_new_fragment_myorder_layout);
        assertTrue(Driver.texts(orders).contains("未付款"));
    }

    /** Once the payment service says the trade is paid (a test's own call), the order is recorded paid and the success screen shows. */
    @Test
    public void payAnOrder() throws Exception {
        HomeActivity home = buyerWithCart();
        Activity cart = personal(home, R.id.userpersional_new_fragment_gouwuche_layout);
        Activity indent = confirm(cart);
        Activity pay = pay(indent);
        // The trade number is the text that follows the 订单号： label.
        String trade = text(pay, R.id.affirm_pay_trade).substring("订单号：".length());
        PayService.payForTest(trade);
        // Once the trade is marked paid, the pay click gives no toast and opens the success
        // screen.
        assertNull(Driver.clickReply(pay, R.id.affirm_pay_btn));
        Activity success = Driver.next();
        assertTrue(success instanceof PayScuessActivity);
        assertTrue(Driver.texts(success).contains(trade));
        Driver.click(success, R.id.go_shopping);
        // Results are passed back one screen at a time: from success to pay, from pay to indent,
        // and from indent to cart, after which the cart finishes.
        Driver.result(pay, success);
        Driver.result(indent, pay);
        Driver.result(cart, indent);
        assertTrue(cart.isFinishing());
        Activity orders = personal(home, R.id.userpersional_new_fragment_myorder_layout);
        assertTrue(Driver.texts(orders).contains("已付款"));
        // Filter entry 1 shows only unpaid orders and entry 2 only paid ones, so the paid trade is
        // missing first and then present.
        TrendJobsTest.pick(orders, R.id.go, 1); // 未付款 only
        assertFalse(Driver.texts(orders).contains(trade));
        TrendJobsTest.pick(orders, R.id.go, 2); // 已付款 only
        assertTrue(Driver.texts(orders).contains(trade));
        // what was ordered has left the cart
        assertEquals("购物车中没有商品！",
                Driver.clickReply(personal(home, R.id.userpersional_new_fragment_gouwuche_layout), R.id.to_settle_accounts));
    }

    /** The seller ships the buyer's order (sender and phone are asked for); it then shows shipped, and by whom. */
    @Test
    public void shipAnOrder() throws Exception {
        HomeActivity home = buyerWithCart();
        pay(confirm(personal(home, R.id.userpersional_new_fragment_gouwuche_layout)));
        // The seller now signs in, and the buyer's order is listed as unshipped with the buyer's
        // company.
        home = ProductJobsTest.personal(server, ProductJobsTest.SELLER, ProductJobsTest.COMPANY);
        Activity sold = personal(home, R.id.userpersional_new_fragment_sendgoods_layout);
        assertTrue(Driver.texts(sold).contains("未发货 | " + ProductJobsTest.BUYER_COMPANY));
        Driver.clickItem(sold.findViewById(R.id.userper_myorder_fragment_listview), 0);
        Activity ship = Driver.next();
        // The ship form checks the sender's name before the phone, so the replies come in that
        // order.
        assertEquals("请输入发货人姓名", Driver.clickReply(ship, R.id.go));
        Driver.type(ship, R.id.userper_mygoodshandle_detail_consigner, "王五");
        assertEquals("请输入发货人联系方式", Driver.clickReply(ship, R.id.go));
        Driver.type(ship, R.id.userper_mygoodshandle_detail_phonenumber, "13800000000");
        assertEquals("发货成功", Driver.clickReply(ship, R.id.go));
        assertTrue(ship.isFinishing());
        // After going back, the sold list must show the new shipped state and the sender's name.
        Driver.back(sold);
        assertTrue(Driver.texts(sold).contains("已发货"));
        assertTrue(Driver.texts(sold).contains("王五"));
        TrendJobsTest.pick(sold, R.id.go, 1); // 未发货 only
        assertFalse(Driver.texts(sold).contains("王五"));
        TrendJobsTest.pick(sold, R.id.go, 2); // 已发货 only
        assertTrue(Driver.texts(sold).contains("王五"));
        // the buyer's order, shipped, is no longer offered for payment
        home = ProductJobsTest.personal(server, ProductJobsTest.BUYER, ProductJobsTest.BUYER_COMPANY);
        Activity orders = personal(home, R.id.userpersional_new_fragment_myorder_layout);
        Driver.clickItem(orders.findViewById(R.id.userper_myorder_fragment_listview), 0);
        Activity order = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(order).contains("赵六  13912345678"));
        // The detail of a shipped order hides the pay button.
        assertFalse(order.findViewById(R.id.affirm_pay_btn).isShown());
    }

    /** The address book: each field is needed, and a mobile number; added addresses are listed, the second edited and picked. */
    @Test
    public void addAndEditAddresses() throws Exception {
        Activity indent = confirm(personal(buyerWithCart(), R.id.userpersional_new_fragment_gouwuche_layout));
        Activity book = addressBook(indent);
        Driver.click(book, R.id.go);
        Activity add = Driver.next();
        assertEquals("收件人不能为空！", Driver.clickReply(add, R.id.go));
        Driver.type(add, R.id.add_new_address_recipients, "赵六");
        // A five-digit number fails the mobile number check, even though the field is filled.
        Driver.type(add, R.id.add_new_address_phone, "12345");
        assertEquals("请填写正确的手机号！", Driver.clickReply(add, R.id.go));
        Driver.type(add, R.id.add_new_address_phone, "13912345678");
        assertEquals("地址不能为空！", Driver.clickReply(add, R.id.go));
        save(book, add, "赵六", "13912345678", "杭州市西湖区龙井路1号");
        addAddress(book, "钱七", "13987654321", "上海市黄浦区外滩2号");
        assertEquals(2, ((ListView) book.findViewById(R.id.myaddress_list)).getCount());
        // tap finds the row by its text and clicks its edit_address view, so the second address is
        // the one that gets edited.
        Driver.tap(book, "收货地址：上海市黄浦区外滩2号", R.id.edit_address);
        Activity edit = Driver.next();
        assertTrue(Driver.texts(edit).contains("钱七"));
        save(book, edit, "钱七", "13987654321", "上海市黄浦区外滩3号");
        assertTrue(Driver.texts(book).contains("收货地址：上海市黄浦区外滩3号"));
        // Reopening the book from the confirmation screen reads the addresses back from the
        // server. The first address and the edit must therefore both have been stored.
        book = addressBook(indent); // as the server keeps them
        assertTrue(Driver.texts(book).contains("收件人 | ：赵六 | 13912345678 | 收货地址：杭州市西湖区龙井路1号"));
        Driver.tap(book, "收货地址：上海市黄浦区外滩3号");
        Driver.result(indent, book);
        assertTrue(Driver.texts(indent).contains("钱七  13987654321 | 上海市黄浦区外滩3号"));
    }

    /**
     * Products also go into the cart from a company's home page (found by search), whose cart entry shows that
     * company's part of the cart. In the cart a quantity stays at least one, a product can be taken out, and an
     * order is from one seller only; settling keeps the quantities.
     */
    @Test
    public void cartRules() throws Exception {
        server.addUser("li", "", "li@example.com", "secret1");
        server.addCompany("李家茶园", "", server.userId("li"));
        ProductJobsTest.addProduct(ProductJobsTest.catalogue(server, "li"), "普洱", "120", "黑茶");
        HomeActivity home = buyerWithCart();
        Activity search = TrendJobsTest.open(home, R.id.found_bt_edit);
        Driver.type(search, R.id.bt_edit, "李家");
        // Entry 4 of the type picker is chosen before the result is tapped, so the company row is
        // the one opened.
        TrendJobsTest.pick(search, R.id.arrow_type_ll, 4); // 企业
        Driver.tap(search, "李家茶园");
        Activity page = Driver.next();
        Driver.settle();
        Driver.click(page, R.id.product_center);
        Driver.settle();
        assertEquals("已加入购物车", Driver.clickReply(page, R.id.product_view_addcard));
        // The company page's cart entry lists only that seller's products: 普洱, but not the buyer's
        // 龙井.
        Driver.click(page, R.id.usercenter_shopcar);
        Activity companyCart = Driver.next();
        Driver.settle();
        assertTrue(Driver.texts(companyCart).contains("普洱"));
        assertFalse(Driver.texts(companyCart).contains("龙井"));

        Activity cart = personal(home, R.id.userpersional_new_fragment_gouwuche_layout);
        Driver.tap(cart, "龙井", R.id.check_product);
        // Decreasing at one unit keeps the quantity at one, so the total stays at 88.5.
        Driver.tap(cart, "龙井", R.id.jianshao);
        assertEquals("￥88.5", text(cart, R.id.count_money));
        Driver.tap(cart, "龙井", R.id.tianjia);
        Driver.tap(cart, "普洱", R.id.check_product);
        // Two 龙井 at 88.5 plus one 普洱 at 120 give 177 + 120 = 297.0.
        assertEquals("￥297.0", text(cart, R.id.count_money));
        // Products from two sellers are ticked, so settling is refused.
        assertEquals("只能选择一家商品！", Driver.clickReply(cart, R.id.to_settle_accounts));
        Driver.tap(cart, "普洱", R.id.delete_shopping);
        Driver.settle();
        assertFalse(Driver.texts(cart).contains("普洱"));
        cart = personal(home, R.id.userpersional_new_fragment_gouwuche_layout); // as the server keeps it
        assertFalse(Driver.texts(cart).contains("普洱"));
        Driver.tap(cart, "龙井", R.id.check_product);
        // After the reload, with only 龙井 ticked, the total is again 2 × 88.5 = 177.0.
        assertEquals("￥177.0", text(cart, R.id.count_money)); // the quantity sent when settling
    }
}
