/*
 * Implements GetBuilder by keeping all request state in one OkGetBuilder: every setter writes into
 * that builder and returns this, and every getter reads back from it. A request runs in one of two
 * ways. The get...Result and json methods take the builder's result directly and convert it with
 * HttpClientImpl.toResult or toRawResult. The callback methods instead attach one of the adapter
 * classes, which report events against selfRequest. HttpClientImpl.getRequest creates instances
 * and sets the URL through setUrl.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.Callback;
import request.GetBuilder;
import request.RequestBuilder;
import response.ApiResult;
import response.ResponseReader;

///
/// GET request backed by an OkGetBuilder
///
class GetRequest extends GetBuilder {
    /**
     * The GetBuilder handed to every callback and ApiResult as the request; it starts as this
     * object, and the adapters read it each time an event fires.
     */
    GetBuilder selfRequest = this;
    final HttpClientImpl client;
    /**
     * Holds the URL, headers, URL params, timeouts, flags and tag set through this wrapper; the
     * getters read them back from it.
     */
    final OkGetBuilder builder;

    GetRequest(HttpClientImpl client, OkGetBuilder builder) {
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
    public RequestBuilder url(String url) {
        // The RequestBuilder-typed overrides just forward to the GetBuilder-typed setters, so
        // both chains change the same builder.
        return setUrl(url);
    }

    @Override
    public ApiResult<JSONArray, GetBuilder> getJsonArrayResult() {
        // The conversion keeps the HTTP code, message, body, error and headers from
        // builder.jsonArray()'s NetResponse, and records selfRequest as the request.
        return client.toResult(selfRequest, builder.jsonArray());
    }

    @Override
    public ApiResult<String, GetBuilder> getStringResult() {
        return client.toResult(selfRequest, builder.string());
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public RequestBuilder timeoutWrite(int second) {
        return setTimeoutWrite(second);
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public RequestBuilder enableCommonParam(boolean enable) {
        return setEnableCommonParam(enable);
    }

    @Override
    public void string(Callback<String, GetBuilder> callback) {
        builder.string(new GetStringCallback(this, callback));
    }

    @Override
    public ApiResult<ResponseReader, GetBuilder> getRawResult() {
        return client.toRawResult(selfRequest, builder.response());
    }

    @Override
    public void jsonArray(Callback<JSONArray, GetBuilder> callback) {
        builder.jsonArray(new GetJsonArrayCallback(this, callback));
    }

    @Override
    public ApiResult<JSONObject, GetBuilder> json() {
        return client.toResult(selfRequest, builder.json());
    }

    /**
     * Not an override; timeoutRead2 below is the RequestBuilder-facing entry that delegates here.
     */
    public GetBuilder timeoutRead(int second) {
        builder.timeoutReadSecond(second);
        return this;
    }

    public GetBuilder tagRequest(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public RequestBuilder header(String key, String value) {
        return addHeader(key, value);
    }

    public GetBuilder setUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    public GetBuilder addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    public GetBuilder setEnableCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    public GetBuilder setTimeoutWrite(int second) {
        builder.timeoutWriteSecond(second);
        return this;
    }

    public GetBuilder addField(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public RequestBuilder urlParam(String key, String value) {
        return addField(key, value);
    }

    public GetBuilder setEnableCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    @Override
    public RequestBuilder enableCommonHeader(boolean enable) {
        return setEnableCommonHeader(enable);
    }

    public GetBuilder setTimeoutConn(int second) {
        builder.timeoutConnSecond(second);
        return this;
    }

    /**
     * dispatchJsonResponse treats null data as an empty JSON object, so an enqueue call with this
     * flag set fails on the message check instead of throwing.
     */
    public GetBuilder setAllowResponseNull(boolean allow) {
        builder.allowResponseNull(allow);
        return this;
    }

    @Override
    public void enqueue(Callback<JSONObject, GetBuilder> callback) {
        // Unlike jsonCallback, this path checks the body: JsonBodyCallback passes replies to
        // HttpClientImpl.dispatchJsonResponse or dispatchHttpBody, which call onSuccess only when
        // the body's message is "success".
        builder.json(new JsonBodyCallback(this, callback));
    }

    @Override
    public void jsonCallback(Callback<JSONObject, GetBuilder> callback) {
        // With a non-null callback, every success event reaches onSuccess here, whatever the
        // body's content.
        builder.json(new GetJsonCallback(this, callback));
    }

    @Override
    public RequestBuilder allowResponseNull(boolean allow) {
        return setAllowResponseNull(allow);
    }

    @Override
    public RequestBuilder tag(Object tag) {
        return tagRequest(tag);
    }

    @Override
    public void responseCallback(Callback<ResponseReader, GetBuilder> callback) {
        builder.response(new GetRawCallback(this, callback));
    }

    @Override
    public RequestBuilder timeoutConn(int second) {
        return setTimeoutConn(second);
    }

    @Override
    public RequestBuilder timeoutRead2(int second) {
        return timeoutRead(second);
    }
}
