/*
 * Requests an app id by POSTing the current union id, a random uuid and a timestamp. On a success
 * reply it stores the returned id with AppIdManager.setAppId. It sends events for the request, the
 * id received and any failure. next() is called as soon as the request is queued, so later steps
 * run without waiting for the reply.
 */
package com.ss.union.game.sdk.core.base.init.step;

import android.util.Log;

import com.ss.union.game.sdk.common.net.NetHelper;
import com.ss.union.game.sdk.common.util.flow.FlowNode;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.ApiUrls;
import com.ss.union.game.sdk.core.base.event.DefaultEventSink;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import request.Callback;
import request.GetBuilder;
import response.ApiResult;

/**
 * 调用接口获取AppId
 */
public class AppIdInit extends FlowNode {

    @Override
    public void execute() {
        requestAppId();
        next();
    }

    private void requestAppId() {
        DefaultEventSink.getInstance().sendEvent("request_appid", AppIdManager.getUnionId());
        // The same uuid goes in the request and in the request_appid_error event, which ties a
        // failure to its request; it is final so the callback can read it.
        final String uuid = UUID.randomUUID().toString();
        NetHelper.getPostRequest(ApiUrls.AppIdApi.URL)
                .addField("old", AppIdManager.getUnionId())
                .addField("uuid", uuid)
                .addField("timestamp", "" + System.currentTimeMillis())
                .enqueue(new Callback<JSONObject, GetBuilder>() {
                    @Override
                    public void onSuccess(GetBuilder postRequest, ApiResult<JSONObject, GetBuilder> result) {
                        super.onSuccess(postRequest, result);
                        // Only a reply whose message is exactly "success" counts. For example
                        // {"message":"success","data":"123"} sets the app id to "123". Any other
                        // reply, a null result or null data changes nothing and sends no event.
                        if (result != null && result.data != null && "success".equals(result.data.optString("message"))) {
                            String appId = result.data.optString("data");
                            AppIdManager.setAppId(appId);
                            DefaultEventSink.getInstance().sendEvent("get_appid", appId);
                        }
                    }

                    @Override
                    public void onFailure(GetBuilder postRequest, ApiResult<JSONObject, GetBuilder> result) {
                        super.onFailure(postRequest, result);
                        Map<String, Object> map = new HashMap<>();
                        // The stack trace of result.error is sent under the key error_mgs, spelled
                        // as shown.
                        map.put("error_mgs", Log.getStackTraceString(result.error));
                        DefaultEventSink.getInstance().buildEvent("request_appid_error", uuid, null, 0, 0L, "", map, null);
                    }
                });
    }

    @Override
    public String toString() {
        return "AppIdInit";
    }
}
