/*
 * Maps server result codes to Chinese messages for the user, and turns a failed-login message into
 * a clearer prompt. loginErrorMsg works on message text rather than codes, so it compares against
 * errCodeMessage's own output. Editing a string in the switch therefore also changes what
 * loginErrorMsg recognises.
 */
package com.zendenor.fhtNative.common;

/**
 * 服务器返回码（JSON 中的 "Code"）对应的提示文字。100 为成功，其余为：
 * <pre>
 * 1101    无更多数据        查询没有（更多）结果；按手机号查不到账号时也返回此码
 * 1102    数据输入不能通过校验  参数校验失败（注册时验证码不对）
 * 1103    验证码错误
 * 1104    验证码已过期
 * 2000    服务器异常，请稍后再试！
 * 100005  用户名或密码错误
 * 100018  用户不存在
 * 100019  该账号已存在
 * 其它     未知异常
 * </pre>
 */
public class CodeErrorMsg {

    public static String errCodeMessage(int code) {
        switch (code) {
            case 1101:
                return "无更多数据";
            case 1102:
                return "数据输入不能通过校验";
            case 1103:
                return "验证码错误";
            case 1104:
                return "验证码已过期";
            case 2000:
                return "服务器异常，请稍后再试！";
            case 100005:
                return "用户名或密码错误";
            case 100018:
                return "用户不存在";
            case 100019:
                return "该账号已存在";
            default:
                // Success (100) has no case of its own, so it also falls through to the
                // unknown-error text.
                return "未知异常";
        }
    }

    /**
     * 登录失败时给用户看的提示
     */
    public static String loginErrorMsg(String errStr) {
        // Null, blank or the literal "null" in any letter case (see StringUtils.isEmpty) all fall
        // back to the generic login-failed prompt.
        if (StringUtils.isEmpty(errStr)) {
            return "登录失败，请重新登录！";
        }
        // Exact matches on the 1101 and 100018 texts both become the account-not-found prompt. Any
        // other message, including the unknown-error text, is returned unchanged.
        if (errStr.equals(errCodeMessage(1101)) || errStr.equals(errCodeMessage(100018))) {
            return "该用户不存在，请检查账号是否正确！";
        }
        return errStr;
    }
}
