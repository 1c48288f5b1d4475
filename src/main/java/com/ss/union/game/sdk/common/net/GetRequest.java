package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.Callback;
import request.PostRequest;
import request.RequestBuilder;
import response.ApiResult;
import response.ResponseReader;

///
/// GET request backed by an OkGetBuilder
///
class GetRequest extends PostRequest {
    /**
     * Passed as the request in every result and callback so handlers get this same wrapper object.
     */
    PostRequest selfRequest = this;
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
        // The RequestBuilder-typed overrides just forward to the PostRequest-typed setters, so
        // both chains change the same builder.
        return setUrl(s);
    }

    @Override
    public ApiResult<JSONArray, PostRequest> getJsonArrayResult() {
        // The sync getters run the request on the calling thread and wrap the outcome, whether it
        // succeeded or failed.
        return client.toResult(selfRequest, builder.jsonArray());
    }

    @Override
    public ApiResult<String, PostRequest> getStringResult() {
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
    public void string(Callback<String, PostRequest> c) {
        builder.string(new GetStringCallback(this, c));
    }

    @Override
    public ApiResult<ResponseReader, PostRequest> getRawResult() {
        return client.toRawResult(selfRequest, builder.response());
    }

    @Override
    public void jsonArray(Callback<JSONArray, PostRequest> c) {
        builder.jsonArray(new GetJsonArrayCallback(this, c));
    }

    @Override
    public ApiResult<JSONObject, PostRequest> json() {
        return client.toResult(selfRequest, builder.json());
    }

    public PostRequest timeoutRead(int i) {
        builder.timeoutReadSecond(i);
        return this;
    }

    public PostRequest tagRequest(Object o) {
        builder.tag(o);
        return this;
    }

    @Override
    public RequestBuilder header(String key, String value) {
        return addHeader(key, value);
    }

    public PostRequest setUrl(String s) {
        builder.url(s);
        return this;
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    public PostRequest addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    public PostRequest setEnableCommonHeader(boolean b) {
        builder.enableCommonHeader(b);
        return this;
    }

    public PostRequest setTimeoutWrite(int i) {
        builder.timeoutWriteSecond(i);
        return this;
    }

    public PostRequest addField(String s, String s1) {
        builder.urlParam(s, s1);
        return this;
    }

    @Override
    public RequestBuilder urlParam(String s, String s1) {
        return addField(s, s1);
    }

    public PostRequest setEnableCommonParam(boolean b) {
        builder.enableCommonParam(b);
        return this;
    }

    @Override
    public RequestBuilder enableCommonHeader(boolean b) {
        return setEnableCommonHeader(b);
    }

    public PostRequest setTimeoutConn(int i) {
        builder.timeoutConnSecond(i);
        return this;
    }

    public PostRequest setAllowResponseNull(boolean b) {
        builder.allowResponseNull(b);
        return this;
    }

    @Override
    public void enqueue(Callback<JSONObject, PostRequest> callback) {
        // Uses the body's "message" field to decide success and pulls error details from the body;
        // jsonCallback below forwards results unchanged.
        builder.json(new JsonBodyCallback(this, callback));
    }

    @Override
    public void jsonCallback(Callback<JSONObject, PostRequest> callback) {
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
    public void responseCallback(Callback<ResponseReader, PostRequest> c) {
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
