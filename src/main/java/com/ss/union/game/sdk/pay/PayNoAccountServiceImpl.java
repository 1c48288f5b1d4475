/*
 * Runs payments for players without an account, from an order string that the SDK signs or one the
 * caller passes in. Each tryPayNoAccount overload opens PayStatistics tracking and wraps the
 * caller's callback so every result is logged and recorded. It then validates the fields and hands
 * off to startPay, which throttles calls, checks the signed string and the app and device ids.
 * After that, createOrderAndPay creates the order through GalaxyOrderApi and opens
 * NoAccountPayFragment with the returned pay URL. The one shared state is lastPayTime on the
 * static INSTANCE, so the 1000 ms throttle spans all callers that share it.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import app.britevel.BriteVelError;
import app.britevel.CheckModule;
import app.pay.PayUtils;
import order.OrderInfo;
import stats.PayStatistics;

import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.BriteVel;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.IPayNoAccountService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONException;
import org.json.JSONObject;

public class PayNoAccountServiceImpl implements IPayNoAccountService {

    /**
     * The managers hand out this one object, so lastPayTime and its lock are shared by every
     * payment started through it.
     */
    static final PayNoAccountServiceImpl INSTANCE = new PayNoAccountServiceImpl();
    /**
     * Starting at 0 lets the first call through, because the current time minus 0 is far above
     * 1000.
     */
    private long lastPayTime = 0;
    private static final int REQUEST_INTERVAL_MS = 1000;

    /**
     * Returns the JSON field total_amount, or 0 when the field is missing or parsing throws
     * anything, e.g. {"total_amount":600} gives 600 and "abc" gives 0.
     */
    private long parseTotalAmount(String payParams){
        long total = 0;
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            total = jsonObject.optLong("total_amount", 0);
        } catch (Throwable t) {
            //ignore
        }
        return total;
    }

    /**
     * The throttle runs before the sign check, so an accepted call that then fails the sign or id
     * check has still moved lastPayTime, and another try within 1000 ms gets 116.
     */
    private void startPay(String cpUserId, String payParams, final LGPayCallback callback) {
        if (isRequestTooFrequent()) {
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.behaviorError("1003002"));
            // For example, a call 400 ms after the last accepted one gets code 116, and nothing
            // else in this method runs.
            callback.onPayResult(116,
                    "两次请求间隔不能少于" + REQUEST_INTERVAL_MS + "ms");
            return;
        }

        // A true result means the callback has already received 103.
        if (checkSignInfo(payParams, callback)) return;

        // These are read again after checkSignInfo found them non-empty, and they go straight into
        // order creation.
        String appId = AppIdManager.getLgAppId();
        String deviceId = AppLogManager.getInstance().getDid();

        createOrderAndPay(appId, cpUserId, deviceId, payParams, callback);
    }


    /**
     * Returns at once, and the result arrives later through the CreateOrderCallback: a failure
     * passes the server's code and message through, and a success opens the pay page.
     */
    private void createOrderAndPay(String appId, String cpUserId, String deviceId, String payParams, final LGPayCallback callback){
        Logger.log("pay checkoutNativePayMode start");
        Logger.log("pay createOrder start");
        GalaxyOrderApi.createGalaxyOrder(appId, deviceId, payParams, new CreateOrderCallback() {

            @Override
            public void onFailure(int code, String msg) {
                Logger.log("pay createOrder fail code " + code + " msg " + msg);
                // The caller hears about the failure before it is reported to BriteVel.
                callback.onPayResult(code, msg);
                BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.apiErrorWithDetail("" + code, msg, "", ""));
            }

            @Override
            public void onSuccess(OrderInfo orderResult) {
                // The order number is handed to PayStatistics before the pay page opens for this
                // order.
                PayStatistics.setOrderNo(orderResult.orderNo);
                Logger.log("pay createOrder success " + orderResult.orderNo);
                NoAccountPayFragment.showNoAccountPay(orderResult.payUrl, orderResult.orderNo, orderResult.referer, cpUserId, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String msg) {
                        // Every code from the pay page goes to the caller first. Code 0 then only
                        // logs a reminder to deliver the goods, and any other code is reported as
                        // an error with its code and message.
                        callback.onPayResult(code, msg);
                        if (code == 0) {
                            BriteVel.getLogger().logWithModule(CheckModule.NO_ACCOUNT_PAY, "error_code==0表示支付成功，您需要分发玩家的购买商品");
                        } else {
                            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.apiErrorWithDetail("" + code, msg, "", ""));
                        }
                    }
                });
            }
        });
    }

    /**
     * Only an accepted call moves lastPayTime. Rejected calls do not extend the window, so a retry
     * 1000 ms after the last accepted call passes. The check and the update run under one lock, so
     * of two threads at the same moment only one passes.
     */
    private synchronized boolean isRequestTooFrequent() {
        // For example, with lastPayTime 10000, a call at 10600 gives 600 < 1000 and is rejected,
        // while a call at 11000 gives 1000, which is not below 1000, and passes.
        if (System.currentTimeMillis() - lastPayTime < REQUEST_INTERVAL_MS) {
            return true;
        }
        lastPayTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Returns true when it has already sent code 103. It also starts tracking, so this must run
     * before any PayStatistics failure is recorded for the attempt. Only the first missing value, app
     * id before device id, is reported.
     */
    private boolean checkSignInfo(String signInfo, final LGPayCallback callback) {
        PayStatistics.reportSignStart();
        if (TextUtils.isEmpty(signInfo)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayStatistics.reportPayFailure(103);
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003008"));
            return true;
        }

        String app_id = AppIdManager.getLgAppId();
        String device_id = AppLogManager.getInstance().getDid();
        String errorParam = null;
        if (TextUtils.isEmpty(app_id)) {
            errorParam = "app_id";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003009"));
        } else if (TextUtils.isEmpty(device_id)) {
            errorParam = "device_id";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003010"));
        }
        if (!TextUtils.isEmpty(errorParam)) {
            callback.onPayResult(103, String.format("创建订单参数 %s 获取失败,请稍后重试.", errorParam));
            PayStatistics.reportPayFailure(103);
            return true;
        }
        return false;
    }

    /**
     * Returns true after sending one failure to the callback and recording its code. Init is
     * checked first and gives -204. Fields are then checked in a fixed order, and only the first
     * empty one is reported with code 103. The pay key is checked only when autoCheckPayKey is set.
     */
    private boolean checkPayParams(String cpUserId, String orderNo, String subject, long totalAmount, String notifyUrl, String payKey, boolean autoCheckPayKey, final LGPayCallback callback) {
        if (!VGameCore.isSdkInitSuccess()) {
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.behaviorError("1003001"));
            callback.onPayResult(-204, "SDK还未初始化完成");
            PayStatistics.reportPayFailure(-204);
            return true;
        }

        String errorParam = null;
        if (TextUtils.isEmpty(cpUserId)) {
            errorParam = "cp_user_id 不能为空";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003002"));
        } else if (TextUtils.isEmpty(orderNo)) {
            errorParam = "order_no 不能为空";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003003"));
        } else if (TextUtils.isEmpty(subject)) {
            errorParam = "subject 不能为空";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003004"));
        } else if (TextUtils.isEmpty(notifyUrl)) {
            errorParam = "notify_url 不能为空";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003005"));
        } else if (autoCheckPayKey && TextUtils.isEmpty(payKey)) {
            errorParam = "pay_key 不能为空";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003006"));
        } else if (totalAmount <= 0) {
            errorParam = "支付金额必须大于 0";
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003007"));
        }
        // For example, an empty subject yields "支付请求参数检查 subject 不能为空，请稍后重试。".
        if (!TextUtils.isEmpty(errorParam)) {
            callback.onPayResult(103, String.format("支付请求参数检查 %s，请稍后重试。",
                    errorParam));
            PayStatistics.reportPayFailure(103);
            return true;
        }
        return false;
    }

    @Override
    public String generateSignNoAccount(@NonNull String cpUserId, @NonNull String orderNo,
                                        @NonNull String subject, String totalAmount, @NonNull String notifyUrl, @NonNull String productId,
                                        String body, long tradeTime, int validTime,
                                        String customCallbackInfo, String platformPublicId) {

        // Builds the same MD5-signed order string as the long tryPayNoAccount overload, but it
        // does no validation, throttling or payment.
        return PayUtils.buildUserPayOrder(cpUserId, orderNo, subject, "" + totalAmount, notifyUrl, productId, body, tradeTime, validTime, customCallbackInfo, "MD5");
    }


    /**
     * Records the start and the amount, checks the callback, wraps it, validates the arguments
     * with the configured pay key, signs them into an order string, and then runs startPay.
     */
    @Override
    public void tryPayNoAccount(@NonNull String cpUserId, @NonNull String orderNo,
                                @NonNull String subject, long totalAmount, @NonNull String notifyUrl, @NonNull String productId,
                                String body, long tradeTime, int validTime,
                                String customCallbackInfo,
                                final LGPayCallback callback) {
        Logger.log("no account pay start 1");
        // These three calls come before the null-callback check, so a call with no callback still
        // opens a tracked attempt and then returns with nothing sent.
        PayStatistics.reportPayStart(ConfigManager.AppInfoConfig.getAppName());
        PayStatistics.FlowTracker.start(false, true);
        PayStatistics.recordAmount(false, totalAmount);
        if (callback == null) {
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003001"));
            Logger.log("no account pay callback cannot be null");
            return;
        }

        // Every result passes through here with the totalAmount from the argument. A Throwable
        // thrown by the caller's callback is caught and printed, so it does not reach the code
        // that sent the result.
        final LGPayCallback payResultCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                Logger.log("no account pay result: code = " + code + " msg = " + msg);
                PayStatistics.recordPayResult(false, totalAmount, code, msg);
                try {
                    callback.onPayResult(code, msg);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        // autoCheckPayKey is true here, so a missing pay key in ConfigManager fails with 2003006
        // before anything is signed.
        if (checkPayParams(cpUserId, orderNo, subject, totalAmount, notifyUrl, ConfigManager.PayKeyConfig.getPayKey(), true, payResultCallback)) {
            return;
        }

        // The signed string is checked for empty both here and again in checkSignInfo inside
        // startPay, and each check answers with 103.
        String payParams = PayUtils.buildUserPayOrder(cpUserId, orderNo, subject, "" + totalAmount, notifyUrl, productId, body, tradeTime, validTime, customCallbackInfo, "MD5");
        if (TextUtils.isEmpty(payParams)) {
            payResultCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayStatistics.reportPayFailure(103);
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003008"));
            return;
        }
        // cpUserId goes on to the pay page along with the signed string.
        startPay(cpUserId, payParams, payResultCallback);

    }

    @Override
    public void tryPayNoAccount(String payParams, final LGPayCallback callback) {
        Logger.log("no account pay start 2");
        PayStatistics.reportPayStart(ConfigManager.AppInfoConfig.getAppName());
        PayStatistics.FlowTracker.start(false, false);
        if (callback == null) {
            Logger.log("no account pay callback cannot be null");
            BriteVel.getLogger().reportError(BriteVelError.NoAccountPayErrors.paramError("2003001"));
            return;
        }
        final LGPayCallback payResultCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                Logger.log("no account pay result: code = " + code + " msg = " + msg);
                try {
                    // The amount is parsed again from payParams at result time, and it defaults to
                    // 0 when total_amount is missing. If payParams is not JSON, the result is not
                    // recorded, but the caller still gets it.
                    long totalAmount = new JSONObject(payParams).optLong("total_amount");
                    PayStatistics.recordPayResult(false, totalAmount, code, msg);
                } catch (Throwable t) {
                    //ignore
                }
                try {
                    callback.onPayResult(code, msg);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        };
        // payParams that are not JSON end the attempt with 103, as an unsigned order does.
        String cpUserId = null;
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            // optString gives an empty string for a missing key, so an absent field fails the same
            // empty check as a blank one. A null pay key with autoCheckPayKey false skips the
            // pay-key check.
            cpUserId = jsonObject.optString("cp_user_id");
            if (checkPayParams(cpUserId, jsonObject.optString("order_no"), jsonObject.optString("subject")
                    , jsonObject.optLong("total_amount"), jsonObject.optString("notify_url"), null, false, payResultCallback)) {
                return;
            }
            PayStatistics.recordAmount(false, jsonObject.optLong("total_amount"));
        } catch (JSONException e) {
            e.printStackTrace();
            payResultCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayStatistics.reportPayFailure(103);
            return;
        }

        // cpUserId comes from the JSON here and is never null at this point, since optString does
        // not return null.
        startPay(cpUserId, payParams, payResultCallback);
    }
}
