/*
 * Exposes a HEAD request through the HeadBuilder API while keeping all of its state in the wrapped
 * OkHeadBuilder. Getters read straight from the builder, and setters write to it and return this
 * for chaining. Each body type has a blocking get method and an asynchronous listen method. The
 * get methods call the builder's no-argument form and pass the reply to the client's toResult or
 * toRawResult. The listen methods pass the builder a callback adapter that holds this request.
 * Those adapters reach back through self and client to report each event.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.HeadBuilder;
import request.Callback;
import request.RequestBuilder;
import response.ApiResult;
import response.ResponseReader;

// Request backed by an OkHeadBuilder; every setter forwards to the builder.
class HeadRequest extends HeadBuilder {
    final HttpClientImpl client;
    final OkHeadBuilder builder;
    /**
     * Always this request, typed as HeadBuilder. The callback adapters pass it to the caller as
     * the request that produced each event.
     */
    HeadBuilder self = this;

    /**
     * Neither argument is checked here. A null builder fails on the first getter or setter call.
     */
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
     * Each set method delegates to its apply counterpart. The set form returns the interface type
     * RequestBuilder, while apply returns HeadBuilder; both return this same object.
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
     * Only registers the callback with the builder; the call returns without waiting for a result.
     * Later events reach the caller through HeadStringCallback.
     */
    @Override
    public void listenString(Callback<String, HeadBuilder> callback) {
        builder.string(new HeadStringCallback(this, callback));
    }

    @Override
    public RequestBuilder setTag(Object tag) {
        return applyTag(tag);
    }

    /**
     * Blocking form: builder.string() yields the reply, and client.toResult wraps it together with
     * self.
     */
    @Override
    public ApiResult<String, HeadBuilder> getString() {
        return client.toResult(self, builder.string());
    }

    /**
     * The raw reply goes through toRawResult, not toResult, which pairs it with the ResponseReader
     * result type.
     */
    @Override
    public ApiResult<ResponseReader, HeadBuilder> getResponse() {
        return client.toRawResult(self, builder.response());
    }

    @Override
    public void listenRaw(Callback<ResponseReader, HeadBuilder> callback) {
        builder.response(new HeadRawCallback(this, callback));
    }

    public HeadBuilder applyUrl(String url) {
        builder.url(url);
        return this;
    }

    public HeadBuilder applyHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public RequestBuilder setUrlParam(String key, String value) {
        return applyUrlParam(key, value);
    }

    public HeadBuilder applyUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public HeadBuilder applyTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public ApiResult<JSONArray, HeadBuilder> getJsonArray() {
        return client.toResult(self, builder.jsonArray());
    }

    @Override
    public void listenJsonArray(Callback<JSONArray, HeadBuilder> callback) {
        builder.jsonArray(new HeadJsonArrayCallback(this, callback));
    }

    @Override
    public void listenJsonObject(Callback<JSONObject, HeadBuilder> callback) {
        // The delegate adapter hands success to client.dispatchJsonResponse and error to
        // client.dispatchHttpBody. It does not call onSuccess or onFailure itself.
        builder.json(new HeadJsonObjectDelegateCallback(this, callback));
    }

    @Override
    public void listenJsonObjectDefault(Callback<JSONObject, HeadBuilder> callback) {
        // This default adapter always maps success to onSuccess and error to onFailure, with a
        // toResult-built ApiResult.
        builder.json(new HeadJsonObjectCallback(this, callback));
    }

    @Override
    public ApiResult<JSONObject, HeadBuilder> getJson() {
        return client.toResult(self, builder.json());
    }

    /**
     * The builder holds this flag, and isCommonParamEnabled reads it back from there, so the two
     * always agree.
     */
    public HeadBuilder applyCommonParamEnabled(boolean enabled) {
        builder.enableCommonParam(enabled);
        return this;
    }

    @Override
    public RequestBuilder setCommonParamEnabled(boolean enabled) {
        return applyCommonParamEnabled(enabled);
    }

    public HeadBuilder applyCommonHeaderEnabled(boolean enabled) {
        builder.enableCommonHeader(enabled);
        return this;
    }

    @Override
    public RequestBuilder setCommonHeaderEnabled(boolean enabled) {
        return applyCommonHeaderEnabled(enabled);
    }

    @Override
    public RequestBuilder setAllowResponseNull(boolean allow) {
        return applyAllowResponseNull(allow);
    }

    /**
     * Timeouts are given in seconds and passed to the builder unchanged; this class applies no
     * range or zero check.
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

    public HeadBuilder applyAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    public HeadBuilder applyReadTimeout(int second) {
        builder.timeoutReadSecond(second);
        return this;
    }

    public HeadBuilder applyWriteTimeout(int second) {
        builder.timeoutWriteSecond(second);
        return this;
    }

    public HeadBuilder applyConnTimeout(int second) {
        builder.timeoutConnSecond(second);
        return this;
    }
}
