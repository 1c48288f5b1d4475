package com.ss.union.game.sdk.common.net;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.Callback;
import request.Downloader;
import request.ParamBuilder;
import request.RequestBuilder;
import response.ApiResult;
import response.FilePart;
import response.FilePart.MediaTypeWrapper;
import response.ResponseReader;

class RequestWrapper extends Downloader {

    /**
     * Converts library responses into ApiResult values and parses content-type strings for file
     * parts; the callback adapters reach it through this wrapper.
     */
    final HttpClientImpl client;
    /**
     * Apart from client and self, the wrapper keeps no request state; every setter writes here and
     * every getter reads from here.
     */
    final OkPostBuilder builder;
    /**
     * The Downloader reported to callbacks and passed to toResult. It starts as this wrapper, and
     * the adapters read it at each event, so they see whatever it holds at that moment.
     */
    Downloader self = this;

    RequestWrapper(HttpClientImpl client, OkPostBuilder builder) {
        this.client = client;
        this.builder = builder;
    }

    @Override
    public ParamBuilder putFloat(String key, float value) {
        return addFloatParam(key, value);
    }

    @Override
    public ParamBuilder putInt(String key, int value) {
        return addIntParam(key, value);
    }

    @Override
    public ParamBuilder putLong(String key, long value) {
        return addLongParam(key, value);
    }

    @Override
    public ParamBuilder putFileWithType(String key, File upFile, MediaTypeWrapper mediaTypeWrapper) {
        return addFileParamWithType(key, upFile, mediaTypeWrapper);
    }

    @Override
    public ParamBuilder enableGzip(boolean enable) {
        return setEnableGzip(enable);
    }

    @Override
    public ParamBuilder upText(String text) {
        // Plain text goes through setBody to the builder's upJson slot, not to upString;
        // upStringText is the method that reaches upString.
        return setBody(text);
    }

    @Override
    public ParamBuilder putBoolean(String key, boolean value) {
        return addBooleanParam(key, value);
    }

    @Override
    public ParamBuilder upStringText(String upText) {
        return setUpString(upText);
    }

    @Override
    public ParamBuilder putFileParam(String key, File file) {
        return addFileParam(key, file);
    }

    @Override
    public ParamBuilder upFileWithType(File upFile, MediaTypeWrapper mediaType) {
        return setUpFileWithType(upFile, mediaType);
    }

    @Override
    public RequestBuilder url(String url) {
        return setUrl(url);
    }

    @Override
    public ParamBuilder forceMultipart(boolean force) {
        return setForceMultipart(force);
    }

    @Override
    public ParamBuilder upBytesWithType(byte[] upBytes, MediaTypeWrapper mediaType) {
        return setUpBytesWithType(upBytes, mediaType);
    }

    @Override
    public ApiResult<JSONArray, Downloader> jsonArrayResult() {
        // Runs the request synchronously through the builder's jsonArray call and wraps the
        // outcome with self as the request.
        return client.toResult(self, builder.jsonArray());
    }

    @Override
    public Map<String, FilePart> getFileParams() {
        // The library's FileWrapper entries are converted into FilePart. The map is always a new
        // one, and it is empty when there are no file parameters.
        Map<String, FileWrapper> fileParam = builder.fileParam();
        Map<String, FilePart> map = new HashMap<>();
        if (fileParam != null && !fileParam.isEmpty()) {
            for (Map.Entry<String, FileWrapper> entry : fileParam.entrySet()) {
                // Entries with a null value are dropped rather than mapped to null.
                if (entry != null && entry.getValue() != null) {
                    FileWrapper wrapper = entry.getValue();
                    // The library's content-type string is turned into the FilePart media type by
                    // client.parseMediaType; file, name and size are copied over as they are.
                    map.put(entry.getKey(), new FilePart(wrapper.file, wrapper.fileName, client.parseMediaType(wrapper.contentType), wrapper.fileSize));
                }
            }
        }
        return map;
    }

    @Override
    public ApiResult<String, Downloader> stringResult() {
        return client.toResult(self, builder.string());
    }

    @Override
    public ParamBuilder upJsonObject(JSONObject jsonObject) {
        return setUpJsonObject(jsonObject);
    }

    @Override
    public Map<String, String> getUrlParams() {
        return builder.urlParam();
    }

    @Override
    public ParamBuilder upBytes(byte[] upBytes) {
        return setUpBytes(upBytes);
    }

    @Override
    public ParamBuilder upStringWithType(String upText, MediaTypeWrapper mediaType) {
        return setUpStringWithType(upText, mediaType);
    }

    @Override
    public boolean isEnableCommonParam() {
        return builder.enableCommonParam();
    }

    @Override
    public RequestBuilder commonParam(boolean enable) {
        return setEnableCommonParam(enable);
    }

    @Override
    public void requestString(Callback<String, Downloader> callback) {
        // Asynchronous: the builder's string call receives a StringCallback that forwards events
        // to the given callback, which may be null.
        builder.string(new StringCallback(this, callback));
    }

    @Override
    public ApiResult<ResponseReader, Downloader> responseResult() {
        // The raw response is wrapped by toRawResult, not toResult, so the caller reads it through
        // a ResponseReader.
        return client.toRawResult(self, builder.response());
    }

    @Override
    public void requestJsonArray(Callback<JSONArray, Downloader> callback) {
        // The builder's jsonArray call receives a JsonArrayCallback bound to this wrapper.
        builder.jsonArray(new JsonArrayCallback(this, callback));
    }

    @Override
    public boolean isForceMultipart() {
        return builder.isForceMultipart();
    }

    @Override
    public ApiResult<JSONObject, Downloader> jsonResult() {
        return client.toResult(self, builder.json());
    }

    @Override
    public byte[] getUpBytes() {
        return builder.upBytes();
    }

    @Override
    public Map<String, String> getParams() {
        return builder.param();
    }

    @Override
    public ParamBuilder upFile(File upFile) {
        return setUpFile(upFile);
    }

    @Override
    public File getUpFile() {
        return builder.upFile();
    }

    @Override
    public Object getTag() {
        return builder.tag();
    }

    @Override
    public boolean isEnableCommonHeader() {
        return builder.enableCommonHeader();
    }

    /**
     * Converts each list of FileWrapper into a new list of FilePart. Null entries, null lists and
     * null wrappers inside a list are skipped. For example, key "imgs" holding [w1, null, w2] maps
     * to a two-element list, and a key holding an empty list maps to an empty list.
     */
    @Override
    public Map<String, List<FilePart>> getFileListParams() {
        Map<String, List<FileWrapper>> fileParam = builder.fileParams();
        Map<String, List<FilePart>> map = new HashMap<>();
        if (fileParam != null && !fileParam.isEmpty()) {
            for (Map.Entry<String, List<FileWrapper>> entry : fileParam.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    List<FilePart> parts = new ArrayList<>();
                    List<FileWrapper> value = entry.getValue();
                    if (value.size() > 0) {
                        for (FileWrapper wrapper : value) {
                            if (wrapper != null) {
                                parts.add(new FilePart(wrapper.file, wrapper.fileName, client.parseMediaType(wrapper.contentType), wrapper.fileSize));
                            }
                        }
                    }
                    // The list is stored even when no wrapper survived, so a key present in the
                    // builder stays present here.
                    map.put(entry.getKey(), parts);
                }
            }
        }
        return map;
    }

    public Downloader setForceMultipart(boolean forceMultipart) {
        builder.forceMultipart(forceMultipart);
        return this;
    }

    @Override
    public ParamBuilder putDouble(String key, double value) {
        return addDoubleParam(key, value);
    }

    @Override
    public ParamBuilder putString(String key, String value) {
        return addParam(key, value);
    }

    @Override
    public ParamBuilder fileListParam(String key, List<File> file) {
        return addFileListParam(key, file);
    }

    @Override
    public ParamBuilder upJsonArray(JSONArray jsonArray) {
        return setUpJsonArray(jsonArray);
    }

    @Override
    public RequestBuilder timeoutWrite(int write) {
        return setTimeoutWriteSecond(write);
    }

    @Override
    public RequestBuilder timeoutConn(int connSecond) {
        return setTimeoutConnSecond(connSecond);
    }

    @Override
    public RequestBuilder timeoutRead(int timeoutRead) {
        return setTimeoutReadSecond(timeoutRead);
    }

    public Downloader setTimeoutConnSecond(int connSecond) {
        builder.timeoutConnSecond(connSecond);
        return this;
    }

    public Downloader setUrl(String url) {
        builder.url(url);
        return this;
    }

    @Override
    public String getUrl() {
        return builder.url();
    }

    public Downloader addUrlParam(String key, String value) {
        builder.urlParam(key, value);
        return this;
    }

    @Override
    public RequestBuilder urlParam(String key, String value) {
        return addUrlParam(key, value);
    }

    /**
     * Each typed add*Param calls the builder.param overload that matches its Java parameter type,
     * chosen at compile time, so putInt("n", 5) and putLong("n", 5L) reach different overloads.
     */
    public Downloader addFloatParam(String key, float value) {
        builder.param(key, value);
        return this;
    }

    public Downloader addIntParam(String key, int value) {
        builder.param(key, value);
        return this;
    }

    public Downloader addLongParam(String key, long value) {
        builder.param(key, value);
        return this;
    }

    public Downloader addParam(String key, String value) {
        builder.param(key, value);
        return this;
    }

    public Downloader addBooleanParam(String key, boolean value) {
        builder.param(key, value);
        return this;
    }

    public Downloader addFileParam(String key, File file) {
        builder.param(key, file);
        return this;
    }

    public Downloader addFileParamWithType(String key, File file, MediaTypeWrapper type) {
        // When type is null the file is added untyped, as the up-file, up-string and up-bytes
        // setters do.
        if (type != null) {
            // The wrapper's toString text is parsed by OkHttp's MediaType.parse, which yields null
            // for a malformed string, and that result is passed to the builder as is.
            builder.param(key, file, MediaType.parse(type.toString()));
        } else {
            builder.param(key, file);
        }
        return this;
    }

    public Downloader addDoubleParam(String key, double value) {
        builder.param(key, value);
        return this;
    }

    public Downloader addFileListParam(String key, List<File> files) {
        // The whole list is passed as one parameter under the key, unlike getFileListParams, which
        // reads it back per file.
        builder.param(key, files);
        return this;
    }

    /**
     * Passed straight to the builder; the wrapper does not act on this flag itself.
     */
    public Downloader setAllowResponseNull(boolean allowResponseNull) {
        builder.allowResponseNull(allowResponseNull);
        return this;
    }

    public Downloader setUpJsonArray(JSONArray jsonArray) {
        // setUpJsonArray, setUpJsonObject and setBody all fill the builder's upJson slot,
        // differing only in the argument type given to upJson.
        builder.upJson(jsonArray);
        return this;
    }

    public Downloader setUpJsonObject(JSONObject jsonObject) {
        builder.upJson(jsonObject);
        return this;
    }

    public Downloader setBody(String jsonString) {
        builder.upJson(jsonString);
        return this;
    }

    public Downloader setUpString(String upString) {
        builder.upString(upString);
        return this;
    }

    public Downloader setUpFile(File upFile) {
        builder.upFile(upFile);
        return this;
    }

    public Downloader setUpFileWithType(File upFile, MediaTypeWrapper mediaType) {
        if (mediaType != null) {
            // Same null fallback as addFileParamWithType; the bytes and string variants below
            // follow the same pattern.
            builder.upFile(upFile, MediaType.parse(mediaType.toString()));
        } else {
            builder.upFile(upFile);
        }
        return this;
    }

    public Downloader setUpBytes(byte[] upBytes) {
        builder.upBytes(upBytes);
        return this;
    }

    public Downloader setUpStringWithType(String upString, MediaTypeWrapper mediaType) {
        if (mediaType != null) {
            builder.upString(upString, MediaType.parse(mediaType.toString()));
        } else {
            builder.upString(upString);
        }
        return this;
    }

    public Downloader setUpBytesWithType(byte[] upBytes, MediaTypeWrapper mediaType) {
        if (mediaType != null) {
            builder.upBytes(upBytes, MediaType.parse(mediaType.toString()));
        } else {
            builder.upBytes(upBytes);
        }
        return this;
    }

    public Downloader setTag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public Downloader setEnableCommonHeader(boolean enable) {
        builder.enableCommonHeader(enable);
        return this;
    }

    @Override
    public RequestBuilder commonHeader(boolean enable) {
        return setEnableCommonHeader(enable);
    }

    public Downloader setEnableCommonParam(boolean enable) {
        builder.enableCommonParam(enable);
        return this;
    }

    public Downloader setTimeoutWriteSecond(int timeoutWriteSecond) {
        builder.timeoutWriteSecond(timeoutWriteSecond);
        return this;
    }

    public Downloader setTimeoutReadSecond(int timeoutRead) {
        builder.timeoutReadSecond(timeoutRead);
        return this;
    }

    public Downloader setHeader(String key, String value) {
        // Delegates to builder.header; addHeader is a plain alias for this method.
        builder.header(key, value);
        return this;
    }

    @Override
    public Downloader setCacheable(boolean cacheable) {
        builder.cacheable(cacheable);
        return this;
    }

    @Override
    public Downloader setAutoRetry(boolean autoRetry) {
        // The interface's autoRetry flag maps to the builder's retry setting, and enableLog maps
        // to its log setting.
        builder.retry(autoRetry);
        return this;
    }

    @Override
    public Downloader setEnableLog(boolean enableLog) {
        builder.log(enableLog);
        return this;
    }

    public Downloader setEnableGzip(boolean enable) {
        builder.enableGzip(enable);
        return this;
    }

    @Override
    public boolean isEnableGzip() {
        return builder.isEnableGzip();
    }

    @Override
    public String getUpString() {
        return builder.upString();
    }

    @Override
    public String getUpJson() {
        return builder.upJson();
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers();
    }

    @Override
    public void requestResponse(Callback<ResponseReader, Downloader> callback) {
        // ResponseCallback does not override onNetProgress, so a callback given here receives no
        // onProgress events.
        builder.response(new ResponseCallback(this, callback));
    }

    @Override
    public RequestBuilder tag(Object tag) {
        return setTag(tag);
    }

    @Override
    public Downloader addHeader(String key, String value) {
        return setHeader(key, value);
    }

    @Override
    public RequestBuilder allowResponseNull(boolean allowResponseNull) {
        return setAllowResponseNull(allowResponseNull);
    }

    /**
     * enqueue and requestJson share the builder's json call and differ only in the
     * adapter. JsonResultCallback lets the client dispatch the body, while JsonCallback converts
     * it directly.
     */
    @Override
    public void enqueue(Callback<JSONObject, Downloader> callback) {
        builder.json(new JsonResultCallback(this, callback));
    }

    @Override
    public void requestJson(Callback<JSONObject, Downloader> callback) {
        // Same builder json call as enqueue, but with JsonCallback, so both outcomes are converted
        // by client.toResult instead of being dispatched.
        builder.json(new JsonCallback(this, callback));
    }
}
