/*
 * Implements the DownloadRequest API on top of an OkDownloadBuilder from the network library.
 * Setter-style methods write straight into the builder and return this for chaining, and each
 * RequestBuilder override delegates to its set or add counterpart. Blocking methods (json,
 * jsonArray, string, download, response) run the builder and convert the library response through
 * the shared HttpClientImpl. Callback methods instead register one of the adapter callbacks; each
 * adapter holds this object as owner and reads client and self from it.
 */
package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

import request.Callback;
import request.DownloadRequest;
import request.RequestBuilder;

class OkDownloadNetRequest extends DownloadRequest {
    final HttpClientImpl client;
    /**
     * All configuration lives in the builder and this class keeps no copies, so the getters read
     * back whatever the builder currently holds.
     */
    final OkDownloadBuilder builder;
    /**
     * The adapter callbacks use this field to report the request as a DownloadRequest; it starts
     * as this and nothing here reassigns it.
     */
    DownloadRequest self = this;

    OkDownloadNetRequest(HttpClientImpl client, OkDownloadBuilder builder) {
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

    /**
     * The RequestBuilder overrides return the same object typed as RequestBuilder, so a chain can
     * mix calls from both interfaces.
     */
    @Override
    public RequestBuilder url(String url) {
        return setUrl(url);
    }

    @Override
    public ApiResult<JSONArray, DownloadRequest> jsonArray() {
        return client.toResult(self, builder.jsonArray());
    }

    @Override
    public ApiResult<String, DownloadRequest> string() {
        return client.toResult(self, builder.string());
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public RequestBuilder writeTimeout(int timeout) {
        return setWriteTimeout(timeout);
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public RequestBuilder enableCommonParam(boolean enableCommonParam) {
        return setEnableCommonParam(enableCommonParam);
    }

    @Override
    public void stringCallback(Callback<String, DownloadRequest> callback) {
        // Nothing is returned here; results reach the caller only through the wrapped callback.
        builder.string(new StringDownloadCallback(this, callback));
    }

    @Override
    public ApiResult<ResponseReader, DownloadRequest> response() {
        // Raw responses use toRawResult instead of toResult, producing an ApiResult that carries a
        // ResponseReader.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public void jsonArrayCallback(Callback<JSONArray, DownloadRequest> callback) {
        builder.jsonArray(new JsonArrayDownloadCallback(this, callback));
    }

    @Override
    public ApiResult<JSONObject, DownloadRequest> json() {
        return client.toResult(self, builder.json());
    }

    @Override
    public ApiResult<File, DownloadRequest> download(File saveFile) {
        // A blocking download into saveFile; the library result is wrapped by the client in the
        // same way as the other typed results.
        return client.toResult(self, builder.download(saveFile));
    }

    @Override
    public void download(File saveFile, Callback<File, DownloadRequest> callback) {
        builder.download(saveFile, new FileDownloadCallback(this, callback));
    }

    @Override
    public RequestBuilder header(String key, String value) {
        return addHeader(key, value);
    }

    public DownloadRequest setReadTimeout(int timeout) {
        // The int is passed on unchanged with no range check, so zero or negative values reach the
        // builder as they are.
        builder.timeoutReadSecond(timeout);
        return this;
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    public DownloadRequest setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    public DownloadRequest setUrl(String url) {
        builder.url(url);
        return this;
    }

    public DownloadRequest addHeader(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public DownloadRequest setEnableCommonHeader(boolean enableCommonHeader) {
        builder.enableCommonHeader(enableCommonHeader);
        return this;
    }

    @Override
    public RequestBuilder urlParam(String key, String value) {
        return addUrlParam(key, value);
    }

    public DownloadRequest setWriteTimeout(int timeout) {
        builder.timeoutWriteSecond(timeout);
        return this;
    }

    @Override
    public RequestBuilder enableCommonHeader(boolean enableCommonHeader) {
        return setEnableCommonHeader(enableCommonHeader);
    }

    public DownloadRequest addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    public DownloadRequest setEnableCommonParam(boolean enableCommonParam) {
        builder.enableCommonParam(enableCommonParam);
        return this;
    }

    public DownloadRequest setConnectTimeout(int timeout) {
        builder.timeoutConnSecond(timeout);
        return this;
    }

    @Override
    public void jsonObjectCallback(Callback<JSONObject, DownloadRequest> callback) {
        // Both jsonObjectCallback and jsonCallback register on builder.json, but with different
        // adapters: this one routes success and error through the client's dispatch methods.
        builder.json(new JsonObjectCallback(this, callback));
    }

    public DownloadRequest setAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    @Override
    public void jsonCallback(Callback<JSONObject, DownloadRequest> callback) {
        // Uses the same builder entry point as jsonObjectCallback, but wrapped in
        // JsonDownloadCallback instead.
        builder.json(new JsonDownloadCallback(this, callback));
    }

    @Override
    public RequestBuilder allowResponseNull(boolean allowResponseNull) {
        return setAllowResponseNull(allowResponseNull);
    }

    @Override
    public RequestBuilder tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public void responseCallback(Callback<ResponseReader, DownloadRequest> callback) {
        builder.response(new RawDownloadCallback(this, callback));
    }

    @Override
    public RequestBuilder connectTimeout(int connectTimeout) {
        return setConnectTimeout(connectTimeout);
    }

    @Override
    public RequestBuilder readTimeout(int timeout) {
        return setReadTimeout(timeout);
    }
}
