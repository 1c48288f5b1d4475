/*
 * Queries and creates orders against the galaxy trade endpoints in PayUrls. Each call builds a
 * Downloader request with form parameters, enqueues it and uses an anonymous Callback to turn the
 * JSON reply into calls on the caller's callback. The status query maps a trade_status of PAID to
 * code 0, any other status to 104 and a parse error to 102. Order creation passes failures through
 * unchanged and treats a reply without an order number as failure 106. Every outcome of order
 * creation is also reported through PayReporter, and neither method keeps any state between calls.
 */
package com.ss.union.game.sdk.pay;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

import org.json.JSONObject;

import order.OrderInfo;
import report.PayReporter;
import request.Callback;
import request.Downloader;
import response.ApiResult;

public class GalaxyOrderApi {

    /**
     * 查询galaxy订单状态
     *
     * @param orderNo      订单号
     * @param cpUserId     游戏内userid
     * @param callback     支付结果回调
     */
    public static void queryGalaxyOrderStatus(String orderNo, String cpUserId, LGPayCallback callback) {
        // The app id is read from AppIdManager rather than taken from the caller, while the order
        // number and the game-side user id are sent exactly as given.
        Downloader downloader = NetHelper.getDownloader(PayUrls.galaxyOrderStatusUrl)
                .addParam("type", "CLIENT")
                .addParam("app_id", AppIdManager.getLgAppId())
                .addParam("cp_user_id", cpUserId)
                .addParam("order_no", orderNo);
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onFailure(builder, result);
                if (callback != null) {
                    // A failed request forwards its own code and message, so the caller sees the
                    // underlying error rather than a mapped code.
                    callback.onPayResult(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onSuccess(Downloader builder, ApiResult<JSONObject, Downloader> result) {
                super.onSuccess(builder, result);
                if (callback != null) {
                    try {
                        // getJSONObject throws when "data" is absent or is not an object, and that
                        // case lands in the catch as 102; a missing trade_status gives an empty
                        // string, which is not PAID and so yields 104 with an empty message.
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
     * Unlike the status query, the app id and device id come from the caller, and every outcome is
     * also sent to PayReporter.
     */
    public static void createGalaxyOrder(String appId, String bdDid, String externalOrderPayload, CreateOrderCallback callback) {
        Downloader downloader = NetHelper.getDownloader(PayUrls.galaxyCreateOrderUrl)
                .addParam("app_id", appId)
                .addParam("bd_did", bdDid)
                .addParam("external_order_payload", externalOrderPayload);
        downloader.enqueue(new Callback<JSONObject, Downloader>() {
            @Override
            public void onFailure(Downloader builder, ApiResult<JSONObject, Downloader> result) {

                super.onFailure(builder, result);

                if (callback != null) {
                    callback.onFailure(result.getCode(), result.getMessage());
                }

                // The failure report is chosen in order: an empty responseMessage reports (106,
                // 0), a rate-limited result reports (its own code, 1), and anything else reports
                // (106, 3); reporting happens even when callback is null.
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

                // An order counts as created only when the parsed orderNo is non-empty. An empty
                // number becomes failure 106 reported with 2, so onSuccess never receives an
                // OrderInfo without an order number.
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
}
