/*
 * Robolectric tests of the company admin's screens. Each test starts a fresh server and creates a
 * company through Driver.newCompany, then drives departments, positions, member moves and join
 * requests through the UI. Helpers open screens (departments, verifyMessages, departmentPeople),
 * type into the latest input dialog (enter), rename or delete rows (edit) and tick people on a
 * picker (editPeople). requestToJoin and accept chain these into a join request and its approval,
 * which the later tests build on. Screen text is read through Driver.texts and toasts through
 * ShadowToast, which is reset before any action whose reply is read.
 */
package com.zendenor.fhtNative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.zendenor.fhtNative.common.SharedPreferenceUtil;
import com.zendenor.fhtNative.ui.activity.DepManageActivity;
import com.zendenor.fhtNative.ui.activity.HomeActivity;
import com.zendenor.fhtNative.ui.activity.JobManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fhtserver.FhtServer;

/** The company admin's jobs, from the app's start against the backend stand-in: departments, positions, members, join requests. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAdminJobsTest {

    /**
     * ADMIN founds the company in every test, and MEMBER only appears as the applicant in
     * requestToJoin.
     */
    private static final String ADMIN = "13800000001", MEMBER = "13800000002";
    private FhtServer server;

    @Before
    public void setUp() throws Exception {
        server = Driver.server();
        // IsFirst is set to false before any screen is started, so every test begins from the same
        // stored state. The positions test sets a separate flag to bring up its guide.
        SharedPreferenceUtil.IsFirst(Driver.app(), false);
    }

    @After
    public void tearDown() {
        Driver.stop(server);
    }

    /** Personal center → 部门管理. */
    private static Activity departments(HomeActivity home) {
        Driver.click(home, R.id.home_menu_persional);
        Driver.follow(home); // the one-time guide to positions
        Driver.click(home, R.id.userpersional_new_fragment_mypdepart_layout);
        Activity deps = Driver.next();
        Driver.settle();
        return deps;
    }

    /** Types name into the input dialog shown last and confirms. */
    private static void enter(String name) {
        ((EditText) Driver.dialog().findViewById(R.id.customdialog_input_input)).setText(name);
        // The name was written straight into the input of the latest dialog, so that dialog must
        // already be open. Callers first click 添加 (R.id.go) or pick 重命名. departmentNamesAreChecked
        // shows that a blank name leaves the dialog open.
        Driver.clickDialog(R.id.customdialog_input_btn_sure);
        Driver.settle();
    }

    /** Long-presses the row showing name, then picks 重命名 (and enters newName) or 删除. */
    private static void edit(Activity list, String name, String newName) {
        Driver.longTap(list, name);
        // A null newName picks 删除 and enters nothing. Otherwise 重命名 opens the same input dialog
        // that enter fills.
        Driver.tap(Driver.dialog(), newName == null ? "删除" : "重命名");
        if (newName != null) {
            enter(newName);
        }
        Driver.settle();
    }

    /** The detail screen's 编辑 → 添加 or 删除, ticking the people named; returns the toast. */
    private static String editPeople(Activity detail, int action, String... names) {
        Driver.click(detail, R.id.go);
        // action is the position in the 编辑 pop-up. The expected toasts show that 0 adds people and
        // 1 deletes them.
        Driver.clickPopup(R.id.titlebar_popwindow_listview, action);
        Activity pick = Driver.next();
        Driver.settle();
        for (String name : names) {
            Driver.tap(pick, name, R.id.user_is_check_bt);
        }
        // The reset makes reply return the toast from this confirm rather than an earlier one,
        // such as the 无更多数据 shown when a list opens.
        ShadowToast.reset();
        Driver.click(pick, R.id.go);
        // Only a deletion with someone ticked goes through a confirm dialog. With no names the
        // refusal comes straight back, and there is no dialog to click.
        if (action == 1 && names.length > 0) {
            Driver.clickDialog(R.id.customdialog_default_btn_sure);
        }
        String toast = Driver.reply();
        // When the picker has finished, as it does after the successful changes in these tests,
        // the detail screen is brought back so its list can be read. After a refusal the picker is
        // still open and the detail is left alone.
        if (pick.isFinishing()) {
            Driver.back(detail);
        }
        return toast;
    }

    @Test
    public void adminAddsRenamesAndDeletesDepartments() {
        Activity deps = departments(Driver.newCompany(server, ADMIN, "星火科技"));
        assertTrue(deps instanceof DepManageActivity);
        Driver.click(deps, R.id.go);
        enter("销售部");
        // A new company already has 未分组, and an added department is listed after it.
        assertEquals("部门管理 | 返回 | 添加 | 未分组 | 销售部 |", Driver.texts(deps));
        edit(deps, "销售部", "市场部");
        assertEquals("部门管理 | 返回 | 添加 | 未分组 | 市场部 |", Driver.texts(deps));
        edit(deps, "市场部", null);
        assertEquals("部门管理 | 返回 | 添加 | 未分组 |", Driver.texts(deps));
    }

    /** An empty name is refused before any request; 未分组 can be neither renamed nor deleted. */
    @Test
    public void departmentNamesAreChecked() {
        Activity deps = departments(Driver.newCompany(server, ADMIN, "星火科技"));
        Driver.click(deps, R.id.go);
        ShadowToast.reset();
        // A name of two spaces counts as empty. The toast appears, the dialog stays open, and no
        // department is added.
        enter("  ");
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Long-pressing 未分组 gives a toast instead of the rename and delete dialog, and the list is
        // unchanged.
        Driver.longTap(deps, "未分组");
        assertEquals("不可以编辑未分组", ShadowToast.getTextOfLatestToast());
        assertEquals("部门管理 | 返回 | 添加 | 未分组 |", Driver.texts(deps));
    }

    /** The one-time guide leads to positions; a position's holders are added and removed there. */
    @Test
    public void adminManagesPositionsAndTheirHolders() {
        HomeActivity home = Driver.newCompany(server, ADMIN, "星火科技");
        // With this flag set, clicking the personal center makes the guide the next screen, which
        // is why next() below returns the guide.
        SharedPreferenceUtil.setIsFirstaddJob(Driver.app(), true); // as the app's first run leaves it
        Driver.click(home, R.id.home_menu_persional);
        Activity guide = Driver.next();
        Driver.click(guide, R.id.bottom_ll);
        Activity jobs = Driver.next();
        assertTrue(jobs instanceof JobManageActivity);
        Driver.settle();
        Driver.click(jobs, R.id.go);
        enter("经理");
        edit(jobs, "经理", "总经理");
        Driver.tap(jobs, "总经理");
        Activity holders = Driver.next();
        Driver.settle();
        // A new position has no holders, so opening it reports 无更多数据.
        assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
        // ADMIN is ticked by its mobile, the text the picker shows for that user.
        assertEquals("添加成功", editPeople(holders, 0, ADMIN));
        assertEquals("总经理 | 返回 | 编辑 | " + ADMIN + " |", Driver.texts(holders));
        assertEquals("删除成功", editPeople(holders, 1, ADMIN));
        assertEquals("总经理 | 返回 | 编辑 |", Driver.texts(holders));
        edit(jobs, "总经理", null);
        // Deleting the last position leaves only the title bar texts.
        assertEquals("职位管理 | 返回 | 添加 |", Driver.texts(jobs));
    }

    /** The admin moves people into a department (they leave 未分组), and picking no one is refused. */
    @Test
    public void adminMovesPeopleBetweenDepartments() {
        Activity deps = departments(Driver.newCompany(server, ADMIN, "星火科技"));
        Driver.click(deps, R.id.go);
        enter("销售部");
        Driver.tap(deps, "销售部");
        Activity sales = Driver.next();
        Driver.settle();
        // With no one ticked the add is refused, and the list is not changed.
        assertEquals("请选择要添加的人员！", editPeople(sales, 0));
        assertEquals("添加成功", editPeople(sales, 0, ADMIN));
        assertEquals("销售部 | 返回 | 编辑 | " + ADMIN + " |", Driver.texts(sales));
        Driver.back(deps);
        Driver.tap(deps, "未分组");
        Activity ungrouped = Driver.next();
        Driver.settle();
        // Moving ADMIN into 销售部 took it out of 未分组, which now lists nobody.
        assertEquals("未分组 | 返回 | 编辑 |", Driver.texts(ungrouped));
    }

    /** Personal center → 岗位管理, adding the position title. */
    private static void addPosition(HomeActivity home, String title) {
        Driver.click(home, R.id.home_menu_persional);
        Driver.click(home, R.id.userpersional_new_fragment_mtposition_layout);
        Activity jobs = Driver.next();
        Driver.settle();
        Driver.click(jobs, R.id.go);
        enter(title);
    }

    /** Messages → 验证消息. */
    private static Activity verifyMessages(HomeActivity home) {
        Driver.click(home, R.id.home_menu_message);
        Driver.tap(home, "验证消息");
        Activity checks = Driver.next();
        Driver.settle();
        return checks;
    }

    private static String requests(Activity checks) {
        // Only the content frame is read, so the title bar is left out and an empty list yields
        // "".
        return Driver.texts(checks.findViewById(R.id.content_frame));
    }

    /** Contacts → the department tab → a department's people. */
    private static Activity departmentPeople(HomeActivity home, String department) {
        Driver.click(home, R.id.home_menu_contact);
        Driver.settle();
        Driver.click(home, R.id.usercontact_fragment_radio_depart);
        Driver.settle();
        Driver.tap(home, department);
        Activity people = Driver.next();
        Driver.settle();
        return people;
    }

    /** The company 星火科技 with the department 销售部 and the position 经理, and MEMBER's request to join; the admin signed in again. */
    private HomeActivity requestToJoin() {
        // The company, department and position must exist before MEMBER applies, so that the
        // acceptance can place MEMBER in them. Each sign-out lets the next user sign in, and
        // MEMBER applies using the partial name 星火.
        HomeActivity admin = Driver.newCompany(server, ADMIN, "星火科技");
        Activity deps = departments(admin);
        Driver.click(deps, R.id.go);
        enter("销售部");
        addPosition(admin, "经理");
        Driver.logOut(admin);
        Driver.logOut(Driver.applyToJoin(server, MEMBER, "星火"));
        return Driver.phoneLogin(server, ADMIN);
    }

    /** The admin accepts a request into a department and position; the company's contacts then list the newcomer. */
    /** In the verify messages, 处理 → 同意 MEMBER's request, into 销售部 as 经理; returns the messages screen. */
    private static Activity accept(HomeActivity admin) {
        Activity checks = verifyMessages(admin);
        assertEquals(MEMBER + " | 申请加入企业 | 处理 |", requests(checks));
        Driver.tap(checks, MEMBER, R.id.notify_checkmsg_adapter_btn_chuli);
        // 同意 leads to a settings screen where the newcomer's department and position are chosen.
        Driver.clickDialog(R.id.notify_checkmsg_dialog_btn_sure);
        Activity setting = Driver.next();
        Driver.settle();
        ((Spinner) setting.findViewById(R.id.checkmsg_setting_dept_spinner)).setSelection(1);
        // Department index 1 gives 销售部, as the later check of that department shows. The position
        // spinner is left untouched, and 经理, the only position, is what the check finds.
        Driver.click(setting, R.id.go);
        // The 添加完成 toast comes later than the click, so the test waits for it before settling.
        Driver.until(() -> ShadowToast.showedToast("添加完成"));
        Driver.settle();
        return checks;
    }

    @Test
    public void adminAcceptsJoinRequestIntoDepartmentAndPosition() {
        HomeActivity admin = requestToJoin();
        // The handled request disappears, leaving the verify list empty.
        assertEquals("", requests(accept(admin)));
        Driver.back(admin);
        Activity sales = departmentPeople(admin, "销售部");
        // If the newcomer's row with position 经理 is not last, the assertion message prints the
        // whole list.
        assertTrue(Driver.texts(sales), Driver.texts(sales).endsWith(MEMBER + " | 经理 |"));
    }

    /** Removing a department's member takes them out of the company; picking no one is refused. */
    @Test
    public void adminRemovesMemberFromCompany() {
        HomeActivity admin = requestToJoin();
        accept(admin);
        Driver.back(admin);
        Activity deps = departments(admin);
        Driver.tap(deps, "销售部");
        Activity sales = Driver.next();
        Driver.settle();
        // Deleting with no one ticked is refused before the real removal.
        assertEquals("请选择要删除的人员！", editPeople(sales, 1));
        assertEquals("删除成功", editPeople(sales, 1, MEMBER));
        assertEquals("销售部 | 返回 | 编辑 |", Driver.texts(sales));
        Driver.back(deps);
        Driver.tap(deps, "未分组");
        Activity ungrouped = Driver.next();
        Driver.settle();
        // Removal takes MEMBER out of the company entirely rather than back to 未分组, which holds
        // only ADMIN.
        assertEquals("未分组 | 返回 | 编辑 | " + ADMIN + " |", Driver.texts(ungrouped));
    }

    /** A refused request leaves the applicant out of the company. */
    @Test
    public void adminRefusesJoinRequest() {
        HomeActivity admin = requestToJoin();
        Activity checks = verifyMessages(admin);
        Driver.tap(checks, MEMBER, R.id.notify_checkmsg_adapter_btn_chuli);
        // 拒绝 asks for a reason in the input dialog before the refusal is sent.
        Driver.clickDialog(R.id.notify_checkmsg_dialog_btn_jujue);
        ((EditText) Driver.dialog().findViewById(R.id.customdialog_input_input)).setText("暂不招人");
        ShadowToast.reset();
        Driver.clickDialog(R.id.customdialog_input_btn_sure);
        assertEquals("已拒绝", Driver.reply());
        assertEquals("", requests(checks));
        Driver.back(admin);
        Activity ungrouped = departmentPeople(admin, "未分组");
        // The refused applicant never joins, so 未分组 still ends with ADMIN.
        assertTrue(Driver.texts(ungrouped).endsWith(ADMIN + " |"));
    }

    /** A person accepts a company's invitation among their own verify messages, and is then its member. */
    @Test
    public void personAcceptsCompanyInvitation() throws Exception {
        // The company is made through the UI and its admin signed out. The invited person and the
        // second company are added on the server directly.
        Driver.logOut(Driver.newCompany(server, ADMIN, "星火科技"));
        server.addUser("lisi", "", "lisi@example.com", "secret1");
        server.invite("星火科技", "lisi");
        // A second company also invites lisi, to show that accepting one invitation leaves the
        // other pending.
        server.addCompany("燎原商贸", "1", server.addUser("wang", "", "wang@example.com", "secret1"));
        server.invite("燎原商贸", "lisi");
        HomeActivity home = Driver.home(server, "lisi");
        Activity checks = verifyMessages(home);
        assertEquals("星火科技 | 邀请你加入企业 | 处理 | 燎原商贸 | 邀请你加入企业 | 处理 |", requests(checks));
        Driver.tap(checks, "星火科技", R.id.notify_checkmsg_adapter_btn_chuli);
        ShadowToast.reset();
        Driver.clickDialog(R.id.notify_checkmsg_dialog_btn_sure);
        assertEquals("已接受", Driver.reply());
        assertEquals("燎原商贸 | 邀请你加入企业 | 处理 |", requests(checks)); // the other invitation stays
        // The app is started again with lisi now a member, so the department tab can be reached.
        home = (HomeActivity) Driver.start(); // signs in again, now a member
        Driver.settle();
        assertTrue(Driver.texts(departmentPeople(home, "未分组")).endsWith("lisi |"));
    }
}
