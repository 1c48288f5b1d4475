/*
 * Wraps the light-game pay endpoints: checking whether the user may pay an amount, paying through
 * galaxy, checking galaxy balance support, creating a trade order and querying its status. Most
 * methods read the user id and token from UserStorage at call time, while createOrder takes every
 * id and the token from its caller. Each method enqueues a Downloader request and converts the
 * JSON reply into a code and message on the caller's callback. Parse problems become fixed codes
 * or defaults rather than thrown exceptions. payByGalaxy also shows a custom toast through
 * showPayToast, and the class keeps no state between calls.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.common.util.AppInfoUtils;
import com.ss.union.game.sdk.common.util.ResUtils;
import com.ss.union.game.sdk.common.util.ToastHelper;
import com.ss.union.game.sdk.common.util.logger.Logger;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.callback.LGPayGalaxySupportCallback;
import com.ss.union.game.sdk.pay.callback.LGPaySupportCallback;

import org.json.JSONObject;

import app.account.UserStorage;
import order.OrderInfo;
import report.PayReporter;
import request.Callback;
import request.Downloader;
import response.ApiResult;

public class PayApi {

    /**
     * 校验充值能力
     *
     * @param amount   货币金额
     * @param callback 校验结果回调（code）
     */
    public static void checkCanBePaid(final long amount, final LGPaySupportCallback callback) {
        // total_amount is sent as a decimal string, so an amount of 600 becomes "600". The user
        // id, device id and token are whatever is stored when the call is made.
        Downloader downloader = NetHelper.getDownloader(PayUrls.canBePaidUrl)
                .addParam("app_id", AppIdManager.getLgAppId())
                .addParam("package", AppInfoUtils.getPackageName())
                .addParam("user_id", UserStorage.getLastOpenId())
                .addParam("bd_did", AppLogManager.getInstance().getDid())
                .addParam("token", UserStorage.getToken())
                .addParam("total_amount", String.valueOf(amount));
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(builder, result);
                if (callback != null) {
                    callback.onResponse(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onSuccess(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(builder, result);
                if (callback != null) {
                    // canBePaid starts false and the exception is swallowed. A missing or
                    // malformed data object is therefore reported like an explicit false: code -1
                    // with the generic "server error, try again later" message.
                    boolean canBePaid = false;
                    try {
                        canBePaid = result.data.getJSONObject("data").optBoolean("can_be_paid", false);
                    } catch (Throwable throwable) {
                        //do nothing
                    }
                    if (canBePaid) {
                        callback.onResponse(0, "当前用户可支付");
                    } else {
                        callback.onResponse(-1, "服务端错误,请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * galaxy支付
     *
     * @param externalOrderPayload 订单透传字段
     * @param callback             调用支付结果回调
     */
    public static void payByGalaxy(String externalOrderPayload, LGPayCallback callback) {
        // Only the stored user id, the token and the pass-through payload are sent; no app id is
        // added to this request.
        Downloader downloader = NetHelper.getDownloader(PayUrls.galaxyPayOrderUrl)
                .addParam("user_id", UserStorage.getLastOpenId())
                .addParam("token", UserStorage.getToken())
                .addParam("external_order_payload", externalOrderPayload);
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(builder, result);
                if (callback != null) {
                    callback.onPayResult(result.getCode(), result.getMessage());
                }
                // The failure toast is shown after the callback runs, and it appears even when
                // callback is null.
                showPayToast(false);

            }

            @Override
            public void onSuccess(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(builder, result);
                if (callback != null) {
                    try {
                        // order_no is only logged, and success is declared once the reply parses.
                        // If "data" is missing, optJSONObject returns null and the next call
                        // throws, which gives code 102 and no toast. The success toast sits inside
                        // the null check, so without a callback no toast appears on success.
                        String orderNo = result.data.optJSONObject("data").optString("order_no");
                        Logger.log("pay decreaseGalaxy success order_no =" + orderNo);
                        callback.onPayResult(0, "支付成功");
                        showPayToast(true);
                    } catch (Throwable throwable) {
                        callback.onPayResult(102, "订单查询结果解析出错: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 校验GC支持
     */
    public static void checkGalaxySupport(String productId, String subject, long amount, LGPayGalaxySupportCallback callback) {
        // Unlike the other requests, the user id goes under open_id, and the amount is added with
        // addLongParam instead of as a string.
        Downloader downloader = NetHelper.getDownloader(PayUrls.galaxyPayInfoUrl)
                .addParam("open_id", UserStorage.getLastOpenId())
                .addParam("token", UserStorage.getToken())
                .addParam("product_id", productId)
                .addParam("subject", subject)
                .addLongParam("total_amount", amount);
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(builder, result);
                if (callback != null) {
                    callback.onResponse(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onSuccess(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(builder, result);
                if (callback != null) {
                    // Each value defaults to 0 or false and parse errors are swallowed, so a
                    // missing data object ends in the "balance insufficient" branch rather than in
                    // onSupport.
                    int cost = 0;
                    int money = 0;
                    boolean enough = false;
                    try {
                        JSONObject jo = result.data.optJSONObject("data");
                        enough = jo.optBoolean("enough", false);
                        money = jo.optInt("money", 0);
                        cost = jo.optInt("cost", 0);
                    } catch (Throwable throwable) {
                        //do nothing
                    }
                    if (enough) {
                        // money and cost are reported only when the balance is enough; a missing
                        // field shows up as 0 here.
                        callback.onSupport(money, cost);
                    } else {
                        // The code passed here is whatever result.getCode() gives for this
                        // successful reply, not a fixed value; only the message "余额不足"
                        // (insufficient balance) is fixed.
                        callback.onResponse(result.getCode(), "余额不足");
                    }
                }
            }
        });
    }

    /**
     * Every id and the token come from the caller, so this method reads no stored login state.
     * Failure reporting follows the same three-case order as GalaxyOrderApi.createGalaxyOrder.
     */
    public static void createOrder(String appId, String userId, String token, String bdDid,
                                   String externalOrderPayload, CreateOrderCallback callback) {
        Downloader downloader = NetHelper.getDownloader(PayUrls.createOrderUrl)
                .addParam("app_id", appId)
                .addParam("user_id", userId)
                .addParam("token", token)
                .addParam("bd_did", bdDid)
                .addParam("external_order_payload", externalOrderPayload);
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(builder, result);
                if (callback != null) {
                    callback.onFailure(result.getCode(), result.getMessage());
                }
                // The report is chosen in order: an empty responseMessage reports (106, 0), a
                // rate-limited result reports (its code, 1), and anything else reports (106, 3).
                if (TextUtils.isEmpty(result.responseMessage)) {
                    PayReporter.reportCreateOrderFail(106, 0);
                } else if (result.isRateLimited()) {
                    PayReporter.reportCreateOrderFail(result.getCode(), 1);
                } else {
                    PayReporter.reportCreateOrderFail(106, 3);
                }
            }

            @Override
            public void onSuccess(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(builder, result);
                // A successful reply with an empty orderNo is turned into failure 106 and reported
                // with 2. Only a non-empty order number reaches onSuccess and the success report.
                OrderInfo orderInfo = OrderInfo.parse(result.data.optJSONObject("data"));
                if (TextUtils.isEmpty(orderInfo.orderNo)) {
                    callback.onFailure(106, "创建订单接口请求失败,未获取到失败信息!");
                    PayReporter.reportCreateOrderFail(106, 2);
                } else {
                    callback.onSuccess(orderInfo);
                    PayReporter.reportCreateOrderSuccess();
                }
            }
        });
    }

    public static void queryOrderStatus(String orderNo, LGPayCallback callback) {
        // Works like the galaxy status query, except that the user is identified by the stored
        // open id and token instead of a cp user id.
        Downloader downloader = NetHelper.getDownloader(PayUrls.orderStatusUrl)
                .addParam("type", "CLIENT")
                .addParam("app_id", AppIdManager.getLgAppId())
                .addParam("user_id", UserStorage.getLastOpenId())
                .addParam("token", UserStorage.getToken())
                .addParam("order_no", orderNo);
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(builder, result);
                if (callback != null) {
                    callback.onPayResult(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onSuccess(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(builder, result);
                if (callback != null) {
                    try {
                        // PAID maps to 0. Any other status, including an empty one, maps to 104
                        // with the status text as the message. A missing or non-object data field
                        // throws into the catch and gives 102.
                        String tradeStatus = result.data.getJSONObject("data").optString("trade_status");
                        if ("PAID".equals(tradeStatus)) {
                            callback.onPayResult(0, "支付成功");
                        } else {
                            callback.onPayResult(104, tradeStatus);
                        }
                    } catch (Throwable throwable) {
                        callback.onPayResult(102, "订单查询结果解析出错: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds a custom toast view, looking up every resource by name through ResUtils. On success
     * it inflates the success layout and sets its text; on failure it inflates the fail layout and
     * sets both its icon and its text. Any exception, such as a missing resource or a null view,
     * is swallowed so that a toast problem never affects the pay callback.
     */
    private static void showPayToast(boolean success) {
        try {
            View toastV;
            if (success) {
                String message = ResUtils.getString("lg_pay_galaxy_toast_success");
                toastV = View.inflate(ContextProvider.getContext(), ResUtils.getLayoutId("lg_pay_galaxy_toast_pay_success"), null);
                TextView feedbackToastTv = toastV.findViewById(ResUtils.getViewId("lg_pag_galaxy_toast_textview"));
                feedbackToastTv.setText(message);
            } else {
                toastV = View.inflate(ContextProvider.getContext(), ResUtils.getLayoutId("lg_pay_galaxy_toast_fail"), null);
                ImageView resultIv = toastV.findViewById(ResUtils.getViewId("lg_user_feedback_submit_result_toast_icon"));
                resultIv.setImageResource(ResUtils.getDrawableId("lg_pay_galaxy_toast_fail_image"));
                TextView resultTv = toastV.findViewById(ResUtils.getViewId("lg_user_feedback_submit_result_toast_content"));
                String msg = ResUtils.getString("lg_pay_galaxy_toast_fail");
                resultTv.setText(msg);
            }
            // The text the user sees was already set on the inflated view above; the ToastConfig
            // also receives the literal message "placeHolder" alongside that view.
            ToastHelper.getInstance().show(new ToastHelper.ToastConfig().setView(toastV).setMessage("placeHolder"));
        } catch (Throwable e) {
        }
    }
}
