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
     * Passed as the request in every result and callback so handlers get this same wrapper object.
     */
    GetBuilder selfRequest = this;
    final HttpClientImpl client;
    final OkGetBuilder builder;

    GetRequest(HttpClientImpl c, OkGetBuilder b) {
        client = c;
        builder = b;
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
    public RequestBuilder url(String s) {
        // The RequestBuilder-typed overrides just forward to the GetBuilder-typed setters, so
        // both chains change the same builder.
        return setUrl(s);
    }

    @Override
    public ApiResult<JSONArray, GetBuilder> getJsonArrayResult() {
        // The sync getters run the request on the calling thread and wrap the outcome, whether it
        // succeeded or failed.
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
    public RequestBuilder timeoutWrite(int i) {
        // Timeouts are handed to the builder in seconds.
        return setTimeoutWrite(i);
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public RequestBuilder enableCommonParam(boolean b) {
        return setEnableCommonParam(b);
    }

    @Override
    public void string(Callback<String, GetBuilder> c) {
        builder.string(new GetStringCallback(this, c));
    }

    @Override
    public ApiResult<ResponseReader, GetBuilder> getRawResult() {
        return client.toRawResult(selfRequest, builder.response());
    }

    @Override
    public void jsonArray(Callback<JSONArray, GetBuilder> c) {
        builder.jsonArray(new GetJsonArrayCallback(this, c));
    }

    @Override
    public ApiResult<JSONObject, GetBuilder> json() {
        return client.toResult(selfRequest, builder.json());
    }

    public GetBuilder timeoutRead(int i) {
        builder.timeoutReadSecond(i);
        return this;
    }

    public GetBuilder tagRequest(Object o) {
        builder.tag(o);
        return this;
    }

    @Override
    public RequestBuilder header(String key, String value) {
        return addHeader(key, value);
    }

    public GetBuilder setUrl(String s) {
        builder.url(s);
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

    public GetBuilder setEnableCommonHeader(boolean b) {
        builder.enableCommonHeader(b);
        return this;
    }

    public GetBuilder setTimeoutWrite(int i) {
        builder.timeoutWriteSecond(i);
        return this;
    }

    public GetBuilder addField(String s, String s1) {
        builder.urlParam(s, s1);
        return this;
    }

    @Override
    public RequestBuilder urlParam(String s, String s1) {
        return addField(s, s1);
    }

    public GetBuilder setEnableCommonParam(boolean b) {
        builder.enableCommonParam(b);
        return this;
    }

    @Override
    public RequestBuilder enableCommonHeader(boolean b) {
        return setEnableCommonHeader(b);
    }

    public GetBuilder setTimeoutConn(int i) {
        builder.timeoutConnSecond(i);
        return this;
    }

    public GetBuilder setAllowResponseNull(boolean b) {
        builder.allowResponseNull(b);
        return this;
    }

    @Override
    public void enqueue(Callback<JSONObject, GetBuilder> callback) {
        // Uses the body's "message" field to decide success and pulls error details from the body;
        // jsonCallback below forwards results unchanged.
        builder.json(new JsonBodyCallback(this, callback));
    }

    @Override
    public void jsonCallback(Callback<JSONObject, GetBuilder> callback) {
        // The HTTP-level outcome is passed through without reading the body.
        builder.json(new GetJsonCallback(this, callback));
    }

    @Override
    public RequestBuilder allowResponseNull(boolean b) {
        return setAllowResponseNull(b);
    }

    @Override
    public RequestBuilder tag(Object o) {
        return tagRequest(o);
    }

    @Override
    public void responseCallback(Callback<ResponseReader, GetBuilder> c) {
        builder.response(new GetRawCallback(this, c));
    }

    @Override
    public RequestBuilder timeoutConn(int i) {
        return setTimeoutConn(i);
    }

    @Override
    public RequestBuilder timeoutRead2(int i) {
        return timeoutRead(i);
    }
}
