/*
 * Real-name error codes and messages, with codes in two separate negative ranges.
 */
package app.realname;

public class RealNameCodes {
    public static final int ERROR_CODE_NOT_LOGGED_IN = -4001;
    public static final int ERROR_CODE_REALNAME = -5001;
    public static final String MSG_NOT_LOGGED_IN = "请先登录";
    public static final String MSG_ALREADY_REALNAME = "当前用户已经实名，不需要再展示实名制弹窗";
}
