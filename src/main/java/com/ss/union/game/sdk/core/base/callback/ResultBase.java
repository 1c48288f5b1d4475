/*
 * Carries the outcome of an SDK call as an error code with optional error and success messages.
 * Each instance builds its own table that maps the built-in error codes to default messages.
 * Callers set the code and, if they choose, a custom message. getErrMsg prefers that custom
 * message and otherwise falls back to the table, and subclasses can add entries to the protected
 * map to extend the fallback.
 */
package com.ss.union.game.sdk.core.base.callback;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResultBase {
    private String errMsg;//错误信息
    private int errno;//错误码
    private String sucMsg;//成功信息

    public static final int ERRNO_SUCCESS = 0;//返回成功
    public static final int ERRNO_USER_CANCEL = -1004;//取消操作
    public static final int ERRNO_UNKNOWN = -202;//系统错误
    public static final int ERRNO_PARAMS_ERROR = -203;//参数错误
    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;//SDK还未初始化完成

    public static final String ERRMSG_SUCCESS = "成功";
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";
    /**
     * Filled by the constructor; a subclass can add its own code-to-message pairs here after
     * super() has run.
     */
    protected Map<Integer, String> map = new HashMap<>();

    public ResultBase() {
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
    }

    public String getErrMsg() {
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        // A non-empty explicit message wins; otherwise the code is looked up. For example, errno
        // -203 with no errMsg yields ERRMSG_PARAMS_ERROR, and an unmapped code such as -999 yields
        // ERRMSG_UNKNOWN; because errno starts at 0, an untouched result reports ERRMSG_SUCCESS.
        return map.get(errno) == null ? ERRMSG_UNKNOWN : map.get(errno);
    }

    public int getErrNo() {
        return errno;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }
}
