/*
 * Implements the SDK pay service. Both tryPay entry points get an order JSON, either by building
 * it or by taking it from the caller, and check SDK init and login. startPay then chooses Galaxy
 * or native payment. Native payment may first show an unnamed-user tips screen, then creates an
 * order through PayApi and shows PayFragment with the pay URL. Galaxy payment first asks PayApi
 * whether it is supported and falls back to native on failure. The single shared instance holds
 * the only mutable state: the time of the last accepted startPay call.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.init.config.GameOptionStore;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.ILGPayService;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForUnnamedCallback;
import com.ss.union.game.sdk.pay.callback.PayTipsForYoungCallback;
import com.ss.union.game.sdk.pay.fragment.PayFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForUnnamedFragment;
import com.ss.union.game.sdk.pay.fragment.PayTipsForYoungFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import androidx.annotation.NonNull;
import sdk.info.ClientEnv;
import order.OrderInfo;
import app.pay.PayUtils;
import stats.PayStatistics;
import app.account.UserStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServiceImpl implements ILGPayService {
    /**
     * Shared instance, so lastCallTime, and with it the repeat-call check, is common to every
     * caller of this instance.
     */
    static final PayServiceImpl INSTANCE = new PayServiceImpl();
    // 此处的防止快速点击
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Zero lets the first call pass, because the current time is far more than 1000 ms past it.
     */
    private long lastCallTime = 0;

    /**
     * 根据条件选择小鱼币支付或原生支付
     */
    private void startPay(String payParams, LGPayCallback callback) {
        // A call within 1000 ms of the last accepted one returns here without invoking the
        // callback, so the caller gets no result for it.
        if (isTooFrequent()) {
            return;
        }
        // checkOrderParams reports its own failure through the callback, so returning is enough.
        if (checkOrderParams(payParams, callback)) {
            return;
        }
        // Galaxy pay is tried only when the client runs in a virtual environment and the user is
        // an adult. Otherwise the native flow starts directly with the current identity values.
        boolean trySupportGalaxy = ClientEnv.isRunningInVirtual() && UserStorage.isAdult();
        if (trySupportGalaxy) {
            checkoutGalaxyPayMode(callback, payParams);
        } else {
            checkoutNativePayMode(AppIdManager.getLgAppId(),
                    UserStorage.getToken(),
                    UserStorage.getLastOpenId(),
                    AppLogManager.getInstance().getDid(),
                    payParams,
                    callback);
        }
    }

    /**
     * Shared native path, reached from startPay, from a failed Galaxy support query and from the
     * native choice in the Galaxy screen. Each caller passes the identity values read at that
     * moment.
     */
    final void checkoutNativePayMode(String appId,
                                     String accessToken,
                                     String openId,
                                     String did,
                                     String payParams,
                                     LGPayCallback callback) {

        Logger.log("pay checkoutNativePayMode start");
        // When the tips screen is shown, payment resumes from that screen's callback, so this call
        // ends here.
        if (checkUnnamedTips(payParams, callback)) {
            return;

        }

        Logger.log("pay createOrder start");
        // PayApi.createOrder takes openId before accessToken, the reverse of this method's
        // parameter order.
        PayApi.createOrder(appId, openId, accessToken, did, payParams, new CreateOrderCallback() {
            @Override
            public void onFailure(int code, String msg) {
                Logger.log("pay createOrder fail code " + code + " msg " + msg);
                // For codes 61002, 61003 and 61004 the failure is held back until the young-player
                // tips dialog closes. Any other code goes straight to the callback.
                if (61002 == code || 61003 == code || 61004 == code) {
                    PayStatistics.reportYoungTipsShown();
                    Logger.log("pay  PayTipsForYoungFragment show");
                    PayTipsForYoungFragment.show(new PayTipsForYoungCallback() {
                        @Override
                        public void onClose() {
                            Logger.log("pay  PayTipsForYoungFragment close");
                            callback.onPayResult(code, msg);
                        }
                    });
                } else {
                    callback.onPayResult(code, msg);
                }
            }

            @Override
            public void onSuccess(OrderInfo result) {
                // 创建订单成功后显示支付界面
                PayStatistics.recordPayUrl(result.payUrl);
                Logger.log("pay createOrder success " + result.orderNo);
                // The pay screen's result goes to the caller's callback unchanged.
                PayFragment.show(result.payUrl, result.orderNo, result.referer, new LGPayCallback() {
                    @Override
                    public void onPayResult(int code, String msg) {
                        callback.onPayResult(code, msg);
                    }
                });
            }
        });
    }

    private long parseTotalAmount(String payParams) {
        long totalAmount = 0;
        try {
            totalAmount = new JSONObject(payParams).optLong("total_amount", 0);
        } catch (Throwable ignored) {

        }
        return totalAmount;
    }

    /**
     * Reads product_id, subject and total_amount from the order JSON. If parsing fails, the empty
     * defaults remain and the checks below report them as code 103.
     */
    private void checkoutGalaxyPayMode(LGPayCallback callback, String payParams) {

        Logger.log("pay checkoutGalaxyPayMode start");
        String productId = "";
        String subject = "";
        long totalAmount = 0;
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            // optLong without a default gives 0 when total_amount is missing. Zero is passed on
            // here, not rejected.
            totalAmount = jsonObject.optLong("total_amount");
            productId = jsonObject.optString("product_id");
            subject = jsonObject.optString("subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(productId)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查product_id", productId));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            callback.onPayResult(103, String.format("小鱼币请求参数 %s 为空，检查subject", subject));
            return;
        }
        // The listener carries this service, the JSON and the callback, so either reply to the
        // support query can continue the flow.
        PayApi.checkGalaxySupport(productId, subject, totalAmount, new GalaxySupportListener(this, payParams, callback));

    }

    /**
     * 防止快速点击
     */
    private boolean isTooFrequent() {
        // Uses wall-clock time. Example: with the last accepted call at 5000 ms, a call at 5600 ms
        // gives 600 < 1000 and is rejected, while a call at 6000 ms passes and becomes the new
        // mark.
        if (System.currentTimeMillis() - lastCallTime < CLICK_INTERVAL_MS) {
            return true;
        }
        // Only accepted calls move the mark, so a stream of rejected taps cannot keep pushing it
        // forward.
        lastCallTime = System.currentTimeMillis();
        return false;
    }

    /**
     * 检查支付前的参数
     */
    private boolean checkPayPrerequisites(String orderNo, String subject, long totalAmount, String notifyUrl, String payKey, boolean requirePayKey, LGPayCallback callback) {
        // Returning true means stop. With a null callback nothing can be reported, so the payment
        // ends silently.
        if (callback == null) {
            return true;
        }
        // The checks run in a fixed order, so a failed init reports -204 before the login check
        // can report 101.
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onPayResult(-204, "SDK还未初始化完成");
            PayStatistics.reportPayFailure(-204);
            return true;
        }
        // A logged-in user with an empty token is treated as logged out.
        if (!UserStorage.isLoggedIn() || TextUtils.isEmpty(UserStorage.getToken())) {
            callback.onPayResult(101, "无法支付，请登录后再调用支付");
            PayStatistics.reportPayFailure(101);
            return true;
        }
        String notValidParam = null;
        if (TextUtils.isEmpty(orderNo)) {
            notValidParam = "";
        } else if (TextUtils.isEmpty(subject)) {
            notValidParam = "";
        } else if (TextUtils.isEmpty(notifyUrl)) {
            notValidParam = "";
        } else if (requirePayKey && TextUtils.isEmpty(payKey)) {
            notValidParam = "";
        } else if (totalAmount <= 0) {
            notValidParam = "";
        }
        if (!TextUtils.isEmpty(notValidParam)) {
            callback.onPayResult(103, String.format("", notValidParam));
            PayStatistics.reportPayFailure(103);
            return true;
        }
        return false;
    }

    /**
     * 检查创建订单的参数
     */
    private boolean checkOrderParams(String payParams, LGPayCallback callback) {
        // A null callback stops the flow without reporting, as in checkPayPrerequisites.
        if (callback == null) {
            return true;
        }
        // Signing start is reported before the empty-JSON check, so a failure here still counts as
        // a started sign.
        PayStatistics.reportSignStart();
        if (TextUtils.isEmpty(payParams)) {
            callback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayStatistics.reportPayFailure(103);
            return true;
        }
        // These are the same app id, token, open id and device id that the native flow later sends
        // with the order.
        String appId = AppIdManager.getLgAppId();
        String accessToken = UserStorage.getToken();
        String openId = UserStorage.getLastOpenId();
        String did = AppLogManager.getInstance().getDid();

        String notValidParam = null;
        if (TextUtils.isEmpty(appId)) {
            notValidParam = "";
        } else if (TextUtils.isEmpty(accessToken)) {
            notValidParam = "";
        } else if (TextUtils.isEmpty(openId)) {
            notValidParam = "";
        } else if (TextUtils.isEmpty(did)) {
            notValidParam = "";
        }
        if (!TextUtils.isEmpty(notValidParam)) {
            callback.onPayResult(103, String.format("", notValidParam));
            PayStatistics.reportPayFailure(103);
            return true;
        }
        return false;
    }

    /**
     * 开启支付防沉迷且未实名的玩家，这里进行实名提示
     */
    private boolean checkUnnamedTips(String payParams, LGPayCallback callback) {
        // 判断是否需要实名弹窗
        if (!GameOptionStore.OptionApplier.ZenvaRioOption.PayZenvaRio.isPayZenvaRio() || UserStorage.isIdentifyValidated()) {

            // Returns false, letting the order go ahead, when the PayZenvaRio option is off or the
            // user's identity is already validated.
            return false;
        }
        PayStatistics.reportUnnamedTipsShown();
        Logger.log("pay PayTipsForUnnamedFragment show");
        PayTipsForUnnamedFragment.show(new PayTipsForUnnamedCallback() {
            @Override
            public void onSuccess(boolean isValid, boolean isAdult) {
                Logger.log("pay PayTipsForUnnamedFragment success isValid " + isValid + " isAdult " + isAdult);
                // Success restarts the whole flow from startPay, so the repeat-call check, order
                // checks and Galaxy-or-native choice run again with fresh identity values. isValid
                // and isAdult are only logged.
                startPay(payParams, callback);
            }

            @Override
            public void onCancel() {
                Logger.log("pay PayTipsForUnnamedFragment cancel ");
                // Cancelling ends the payment with code 104.
                callback.onPayResult(104, "");
            }
        });
        // Returns true as soon as the screen is shown; the outcome arrives later through its
        // callback.
        return true;

    }

    @Override
    public String generateSign(@NonNull String appId,
                               @NonNull String orderNo,
                               @NonNull String subject,
                               String totalAmount,
                               @NonNull String notifyUrl,
                               @NonNull String productId,
                               String body,
                               long tradeTime,
                               int validTime,
                               String customCallbackInfo,
                               String trade) {
        // Produces the same order string tryPay builds, keyed to the last stored open id.
        return PayUtils.buildPayOrder(UserStorage.getLastOpenId(),
                orderNo,
                subject,
                totalAmount + "",
                notifyUrl,
                productId,
                body,
                tradeTime,
                validTime,
                customCallbackInfo,
                "");
    }


    /**
     * Checks run in order: init (-204), then login (101), then amount (4). Only a positive amount
     * reaches PayApi.checkCanBePaid.
     */
    @Override
    public void queryPaySupport(final long amount, LGPaySupportCallback callback) {
        Logger.log("queryPaySupport start");
        if (callback == null) {
            Logger.log("pay callback cannot be null");
            return;
        }
        // Every response, local or from the server, goes through this wrapper so it is logged
        // before reaching the caller.
        final LGPaySupportCallback finalCallback = new LGPaySupportCallback() {
            @Override
            public void onResponse(int code, String msg) {
                Logger.log("queryPaySupport result: code = " + code + " msg = " + msg);
                callback.onResponse(code, msg);
            }
        };
        if (!VGameCore.isSdkInitSuccess()) {
            finalCallback.onResponse(-204, "SDK还未初始化完成");
            return;
        }
        if (!UserStorage.isLoggedIn()) {
            finalCallback.onResponse(101, "当前未登录，不可支付，请先登录.");
            return;
        }
        // An amount of 0 or less is answered locally with code 4 and never reaches the server.
        if (amount <= 0) {
            finalCallback.onResponse(4, "输入金额必须大于0");
            return;
        }
        PayApi.checkCanBePaid(amount, finalCallback);
    }

    /**
     * Field-based entry. Stats start before the null-callback check, so a call with a null
     * callback still counts as started. The built JSON then takes the same startPay route as the
     * JSON entry.
     */
    @Override
    public void tryPay(@NonNull String orderNo, @NonNull String subject, final long totalAmount, @NonNull String notifyUrl, @NonNull final String productId, String body, long tradeTime, int validTime, String customCallbackInfo, final LGPayCallback callback) {
        Logger.log("pay start 1");
        PayStatistics.reportPayStart(ConfigManager.AppInfoConfig.getAppName());
        PayStatistics.FlowTracker.start(true, true);
        PayStatistics.recordAmount(true, totalAmount);
        if (callback == null) {
            Logger.log("pay callback cannot be null");
            return;
        }
        // Wraps the caller's callback. It records the result against the amount given here and
        // catches any exception the caller's callback throws, so the exception does not propagate
        // into the code reporting the result.
        final LGPayCallback finalCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                Logger.log("pay result: code = " + code + " msg = " + msg);
                PayStatistics.recordPayResult(true, totalAmount, code, msg);
                try {
                    callback.onPayResult(code, msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // This entry requires the configured pay key; the JSON entry does not.
        if (checkPayPrerequisites(orderNo, subject, totalAmount, notifyUrl, ConfigManager.PayKeyConfig.getPayKey(), true, finalCallback)) {
            return;
        }
        String payParams = PayUtils.buildPayOrder(UserStorage.getLastOpenId(),
                orderNo,
                subject,
                totalAmount + "",
                notifyUrl,
                productId,
                body,
                tradeTime,
                validTime,
                customCallbackInfo,
                "");
        // An empty built string is reported as a signing failure with code 103.
        if (TextUtils.isEmpty(payParams)) {
            finalCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayStatistics.reportPayFailure(103);
            return;
        }
        startPay(payParams, finalCallback);
    }

    /**
     * JSON entry. The caller's JSON is parsed here for the prerequisite checks, and again in the
     * result wrapper to read the amount.
     */
    @Override
    public void tryPay(String payParams, final LGPayCallback callback) {
        Logger.log("pay start 2");
        PayStatistics.reportPayStart(ConfigManager.AppInfoConfig.getAppName());
        PayStatistics.FlowTracker.start(true, false);
        if (callback == null) {
            Logger.log("pay callback cannot be null");
            return;
        }
        final LGPayCallback finalCallback = new LGPayCallback() {
            @Override
            public void onPayResult(int code, String msg) {
                Logger.log("pay result: code = " + code + " msg = " + msg);
                try {
                    // The JSON is reparsed for each result. If parsing fails, the result is still
                    // delivered, just without the stats record.
                    PayStatistics.recordPayResult(true, new JSONObject(payParams).optLong("total_amount"), code, msg);
                } catch (Throwable ignored) {
                }
                try {
                    callback.onPayResult(code, msg);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            // No pay key is needed here, so null is passed with requirePayKey set to false.
            if (checkPayPrerequisites(jsonObject.optString("order_no"), jsonObject.optString("subject"),
                    jsonObject.optLong("total_amount"), jsonObject.optString("notify_url"), null, false, finalCallback)) {
                return;
            }
            // The amount is recorded only after the checks pass, unlike the field entry, which
            // records it first.
            PayStatistics.recordAmount(true, jsonObject.optLong("total_amount"));
        } catch (JSONException e) {
            // Invalid JSON is reported with code 103 through the wrapper, whose own reparse fails
            // too, so no amount is recorded with the result.
            e.printStackTrace();
            finalCallback.onPayResult(103, "生成签名信息失败，请检查参数");
            PayStatistics.reportPayFailure(103);
            return;
        }
        startPay(payParams, finalCallback);
    }

}
