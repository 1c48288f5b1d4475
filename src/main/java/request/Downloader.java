/*
 * A builder for POST requests. Params, headers, a string body and flags are set through methods
 * that return Downloader, so they chain, while the URL, tag and timeout setters return
 * RequestBuilder. Sending comes in callback forms (enqueue and the request methods) and in
 * synchronous forms (the Result methods), each typed by the reply's shape. The getters expose what
 * was collected: form params, file parts and upload payloads.
 */
package request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import response.ApiResult;
import response.FilePart;
import response.ResponseReader;

/**
 * A POST request (NetHelper.getDownloader). enqueue sends it and reports the JSON reply: success
 * only when its "message" is "success".
 */
public abstract class Downloader extends ParamBuilder {
    public abstract Downloader addParam(String key, String value);

    public abstract Downloader addIntParam(String key, int value);

    public abstract Downloader addLongParam(String key, long value);

    public abstract Downloader addHeader(String key, String value);

    public abstract Downloader setBody(String body);

    public abstract Downloader setCacheable(boolean cacheable);

    public abstract Downloader setAutoRetry(boolean autoRetry);

    public abstract Downloader setEnableLog(boolean enableLog);

    public abstract void enqueue(Callback<JSONObject, Downloader> callback);

    public abstract void requestJson(Callback<JSONObject, Downloader> callback);

    public abstract void requestJsonArray(Callback<JSONArray, Downloader> callback);

    public abstract void requestString(Callback<String, Downloader> callback);

    public abstract void requestResponse(Callback<ResponseReader, Downloader> callback);

    public abstract ApiResult<JSONObject, Downloader> jsonResult();

    public abstract ApiResult<JSONArray, Downloader> jsonArrayResult();

    public abstract ApiResult<String, Downloader> stringResult();

    public abstract ApiResult<ResponseReader, Downloader> responseResult();

    public abstract RequestBuilder url(String url);

    public abstract RequestBuilder urlParam(String key, String value);

    public abstract RequestBuilder tag(Object tag);

    public abstract RequestBuilder allowResponseNull(boolean allowResponseNull);

    public abstract RequestBuilder commonHeader(boolean enable);

    public abstract RequestBuilder commonParam(boolean enable);

    public abstract RequestBuilder timeoutRead(int timeoutRead);

    public abstract RequestBuilder timeoutWrite(int write);

    public abstract RequestBuilder timeoutConn(int connSecond);

    public abstract boolean isEnableCommonHeader();

    public abstract boolean isEnableCommonParam();

    public abstract boolean isEnableGzip();

    public abstract boolean isForceMultipart();

    /**
     * Three maps keyed by field name: plain values, one file part per name, and a list of parts
     * per name for fields that carry several files.
     */
    public abstract Map<String, String> getParams();

    public abstract Map<String, FilePart> getFileParams();

    public abstract Map<String, List<FilePart>> getFileListParams();

    /**
     * Upload payload getters for four body kinds: JSON text, a plain string, a file or raw bytes.
     */
    public abstract String getUpJson();

    public abstract String getUpString();

    public abstract File getUpFile();

    public abstract byte[] getUpBytes();
}
