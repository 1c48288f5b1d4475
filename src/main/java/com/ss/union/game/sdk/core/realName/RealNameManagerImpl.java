/*
 * Singleton entry point for real-name verification. checkDeviceRealName forwards a status query to
 * RealNameApi and relays the result to the caller, with logging. realNameAuth checks SDK
 * initialisation and login or device state, then shows the real-name fragment or registers it
 * behind an existing interceptor. Rejections from realNameAuth and the dispatch methods reach the
 * app only through the callbacks stored by the two setters. With no callback stored, results are
 * logged and dropped, so the global callback should be set before realNameAuth is called.
 */
package com.ss.union.game.sdk.core.realName;

import android.app.Activity;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.zenvaRio.bean.LGZenvaRioGlobalResult;
import com.ss.union.game.sdk.core.zenvaRio.callback.LGZenvaRioGlobalCallback;
import com.ss.union.game.sdk.core.base.callback.ResultBase;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.realName.api.RealNameApi;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.core.realName.storage.RealNameStorage;
import com.ss.union.game.sdk.v.core.VGameCore;

import app.account.UserStorage;
import app.realname.RealNameCodes;
import intercept.FragmentInterceptor;
import interceptcallback.InterceptCallback;

public class RealNameManagerImpl implements LGRealNameManager {

    /**
     * The field is volatile so the double-checked locking in getInstance never publishes a
     * half-built instance to another thread.
     */
    private static volatile RealNameManagerImpl instance = null;

    /**
     * The first null check avoids locking after creation. The second check, inside the lock, stops
     * two racing threads from each creating an instance.
     */
    public static RealNameManagerImpl getInstance() {
        if (null == instance) {
            synchronized (RealNameManagerImpl.class) {
                if (null == instance) {
                    instance = new RealNameManagerImpl();

                }
            }
        }
        return instance;
    }

    private RealNameManagerImpl() {

    }


    @Override
    public void checkDeviceRealName(LGRealNameCallback callback) {
        Logger.info("start check Device RealName");
        // The caller's callback is invoked without a null check, so it must be non-null.
        RealNameApi.queryRealNameStatus(new LGRealNameCallback() {
            @Override
            public void onFail(int code, String msg) {
                Logger.info("check Device RealName fail code=" + code + " msg= " + msg);
                callback.onFail(code, msg);
            }

            @Override
            public void onSuccess(boolean isRealNameValid, boolean isAdult) {
                Logger.info("check Device RealName success isRealNameValid=" + isRealNameValid + " isAdult= " + isAdult);
                callback.onSuccess(isRealNameValid, isAdult);
            }
        });
    }

    @Override
    public void realNameAuth(Activity activity) {
        Logger.info("start RealName from outer");
        // Before SDK initialisation nothing is shown; the failure goes only to the global
        // callback.
        if (!VGameCore.isSdkInitSuccess()) {
            dispatchRealNameFailure(ResultBase.ERRNO_SDK_HAS_NOT_INITIALIZED, "SDK还未初始化完成");
            return;
        }

        // With no login mode set, the stored device flag decides. Otherwise the logged-in account
        // state decides.
        if (ConfigManager.LoginConfig.isLoginModeUnset()) {
            // A device that is already verified is reported as a failure (ERROR_CODE_REALNAME)
            // rather than a success.
            if (RealNameStorage.DeviceRealNameStore.isDeviceHasDone()) {
                dispatchRealNameFailure(RealNameCodes.ERROR_CODE_REALNAME, RealNameCodes.MSG_ALREADY_REALNAME);
                return;
            }
            RealNameFragment.show(RealNameFragment.TYPE_108, null);
        } else {
            // Account mode requires a logged-in user before checking or showing anything.
            if (!UserStorage.isLoggedIn()) {
                dispatchRealNameFailure(RealNameCodes.ERROR_CODE_NOT_LOGGED_IN, RealNameCodes.MSG_NOT_LOGGED_IN);
                return;
            }

            if (UserStorage.isIdentifyValidated()) {
                dispatchRealNameFailure(RealNameCodes.ERROR_CODE_REALNAME, RealNameCodes.MSG_ALREADY_REALNAME);
                return;
            }

            // If an interceptor is already registered under key 108, another one is added instead
            // of showing the fragment now. It navigates to the real-name fragment from whichever
            // fragment it is given and returns true.
            if (FragmentInterceptor.getInstance().hasInterceptor(108)) {
                FragmentInterceptor.getInstance().addInterceptor(108, new InterceptCallback() {
                    @Override
                    public boolean navigate(BaseFragment fragment) {
                        fragment.navigation(RealNameFragment.newInstance(RealNameFragment.TYPE_108, true, null));
                        return true;
                    }
                });
            } else {
                RealNameFragment.show(RealNameFragment.TYPE_108, null);
            }
        }
    }

    /**
     * Each callback slot holds only one listener; calling a setter again replaces the previous
     * listener.
     */
    private LGZenvaRioGlobalCallback zenvaRioCallback;
    private LGRealNameCallback realNameCallback;

    @Override
    public void setZenvaRioGlobalCallback(LGZenvaRioGlobalCallback zenvaRioGlobalCallback) {
        this.zenvaRioCallback = zenvaRioGlobalCallback;
    }

    @Override
    public void setGlobalRealNameAuthCallback(LGRealNameCallback realNameCallback) {
        this.realNameCallback = realNameCallback;
    }

    /**
     * Does nothing when either the callback or the result is null.
     */
    public void dispatchZenvaRio(LGZenvaRioGlobalResult result) {
        if (zenvaRioCallback != null && result != null) {
            zenvaRioCallback.onTriggerZenvaRio(result);
        }
    }


    /**
     * The result is logged even when no callback is registered to receive it.
     */
    public void dispatchRealNameSuccess(boolean isRealNameValid, boolean isAdult) {
        Logger.info("RealName result success: isRealNameValid=" + isRealNameValid + " isAdult=" + isAdult);
        if (realNameCallback == null) {
            return;
        }
        realNameCallback.onSuccess(isRealNameValid, isAdult);
    }

    /**
     * Failures from realNameAuth's checks pass through here, so without a global callback they are
     * only logged.
     */
    public void dispatchRealNameFailure(int code, String msg) {
        Logger.info("RealName result error: code=" + code + " msg=" + msg);
        if (realNameCallback == null) {
            return;
        }
        realNameCallback.onFail(code, msg);
    }
}
