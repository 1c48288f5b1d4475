package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.BaseRequest2;
import request.Callback;
import request.RequestBuilder;
import response.ApiResult;
import response.ResponseReader;

// Request backed by an OkHeadBuilder; every setter forwards to the builder.
class HeadRequest extends BaseRequest2 {
    /**
     * Client that turns builder responses into ApiResults for both blocking and listening calls.
     */
    final HttpClientImpl client;
    final OkHeadBuilder builder;
    /**
     * Callbacks and result conversions always receive this field, not a fresh this; reassigning it
     * changes the request every listener sees.
     */
    BaseRequest2 self = this;

    HeadRequest(HttpClientImpl client, OkHeadBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public String getUrl() {
        return builder.url();
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public boolean isCommonParamEnabled() {
        return builder.enableCommonParam();
    }

    @Override
    public boolean isCommonHeaderEnabled() {
        return builder.enableCommonHeader();
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    /**
     * Each setter delegates to its apply method, which writes to the builder and returns this, so
     * chained calls change the shared builder in place.
     */
    @Override
    public RequestBuilder setUrl(String url) {
        return applyUrl(url);
    }

    @Override
    public RequestBuilder setHeader(String key, String value) {
        return applyHeader(key, value);
    }

    /**
     * listen methods are asynchronous: the wrapper callback adapts builder events, and nothing is
     * returned.
     */
    @Override
    public void listenString(Callback<String, BaseRequest2> callback) {
        builder.string(new HeadStringCallback(this, callback));
    }

    @Override
    public RequestBuilder setTag(Object tag) {
        return applyTag(tag);
    }

    /**
     * get methods are blocking: the builder's synchronous result is converted through the client
     * with self as the request.
     */
    @Override
    public ApiResult<String, BaseRequest2> getString() {
        return client.toResult(self, builder.string());
    }

    @Override
    public ApiResult<ResponseReader, BaseRequest2> getResponse() {
        // Raw responses use toRawResult; typed bodies use toResult.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public void listenRaw(Callback<ResponseReader, BaseRequest2> callback) {
        builder.response(new HeadRawCallback(this, callback));
    }

    public BaseRequest2 applyUrl(String url) {
        builder.url(url);
        return this;
    }

    public BaseRequest2 applyHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public RequestBuilder setUrlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    public BaseRequest2 applyUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public BaseRequest2 applyTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public ApiResult<JSONArray, BaseRequest2> getJsonArray() {
        return client.toResult(self, builder.jsonArray());
    }

    @Override
    public void listenJsonArray(Callback<JSONArray, BaseRequest2> callback) {
        builder.jsonArray(new HeadJsonArrayCallback(this, callback));
    }

    /**
     * listenJsonObject uses the delegate callback, which hands responses to the client's dispatch
     * methods.
     */
    @Override
    public void listenJsonObject(Callback<JSONObject, BaseRequest2> callback) {
        builder.json(new HeadJsonObjectDelegateCallback(this, callback));
    }

    /**
     * listenJsonObjectDefault builds ApiResults directly through toResult instead.
     */
    @Override
    public void listenJsonObjectDefault(Callback<JSONObject, BaseRequest2> callback) {
        builder.json(new HeadJsonObjectCallback(this, callback));
    }

    @Override
    public ApiResult<JSONObject, BaseRequest2> getJson() {
        return client.toResult(self, builder.json());
    }

    public BaseRequest2 applyCommonParamEnabled(boolean enabled) {
        builder.enableCommonParam(enabled);
        return this;
    }

    @Override
    public RequestBuilder setCommonParamEnabled(boolean enabled) {
        return applyCommonParamEnabled(enabled);
    }

    public BaseRequest2 applyCommonHeaderEnabled(boolean enabled) {
        builder.enableCommonHeader(enabled);
        return this;
    }

    @Override
    public RequestBuilder setCommonHeaderEnabled(boolean enabled) {
        return applyCommonHeaderEnabled(enabled);
    }

    /**
     * Stored on the builder; how a null body is then handled is up to the builder.
     */
    @Override
    public RequestBuilder setAllowResponseNull(boolean allow) {
        return applyAllowResponseNull(allow);
    }

    /**
     * Timeouts are in seconds and go to the builder unchecked.
     */
    @Override
    public RequestBuilder setConnTimeout(int second) {
        return applyConnTimeout(second);
    }

    @Override
    public RequestBuilder setReadTimeout(int second) {
        return applyReadTimeout(second);
    }

    @Override
    public RequestBuilder setWriteTimeout(int second) {
        return applyWriteTimeout(second);
    }

    public BaseRequest2 applyAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    public BaseRequest2 applyReadTimeout(int second) {
        builder.timeoutReadSecond(second);
        return this;
    }

    public BaseRequest2 applyWriteTimeout(int second) {
        builder.timeoutWriteSecond(second);
        return this;
    }

    public BaseRequest2 applyConnTimeout(int second) {
        builder.timeoutConnSecond(second);
        return this;
    }
}
