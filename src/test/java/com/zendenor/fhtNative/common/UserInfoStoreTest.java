/*
 * Checks that a user reply parsed into a UserInfo and stored through SharedPreferenceUtil reads
 * back, field by field, under the preference keys the screens ask for.
 */
package com.zendenor.fhtNative.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zendenor.fhtNative.Driver;
import com.zendenor.fhtNative.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user reply as the login screens take it: ParseJson.getUserInfo, then SharedPreferenceUtil.setUserInfo;
 * the screens read the user back with getUserDate.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    @Test
    public void parsedUserReadsBackAsTheSameUser() {
        Context c = Driver.app();
        String json = "{\"Code\":100,\"Data\":{\"Userid\":\"42\",\"UserName\":\"zhangsan\",\"Alias\":\"张三\","
                + "\"PicUrl\":\"http://h/p.jpg\",\"Super\":\"0\",\"CompanyId\":\"7\",\"CompanyName\":\"烽火台\","
                + "\"ExCompanyJob\":\"经理\",\"ImUserName\":\"FHT42\",\"ImUserPwd\":\"im-pw\",\"Mobile\":\"13800000000\"}}";
        UserInfo info = ParseJson.getUserInfo(c, json);
        // The password is not part of the reply, so it is set on the parsed object before storing;
        // without this line the PassWord key would not match "secret".
        info.setPwd("secret");
        SharedPreferenceUtil.setUserInfo(c, info);

        // Keys differ from the reply's field names (Userid is read as UserId, ImUserName as
        // IMUserName), the IM name comes back lower-cased ("FHT42" as "fht42"), and the identity
        // type, absent from the reply, is expected as the company-common type.
        String[][] expected = {{"UserId", "42"}, {"UserName", "zhangsan"}, {"Alias", "张三"},
                {"PicUrl", "http://h/p.jpg"}, {"Super", "0"}, {"CompanyId", "7"}, {"CompanyName", "烽火台"},
                {"ExCompanyJob", "经理"}, {"IMUserName", "fht42"}, {"IMPassWord", "im-pw"}, {"PassWord", "secret"},
                {SharedPreferenceUtil.USER_IDENTITY_TYPE, InterfaceConstants.UserIdentityType.USER_COMPANY_COMMON}};
        for (String[] e : expected) {
            // The key doubles as the assertion message, so a failure names the field that differs.
            assertEquals(e[0], e[1], SharedPreferenceUtil.getUserDate(c, e[0]));
        }
    }
}
