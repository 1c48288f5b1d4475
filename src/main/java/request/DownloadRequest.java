/*
 * A request builder whose reply can be taken in several shapes. It can come synchronously as an
 * ApiResult holding a JSON array, a JSON object, a string, a raw reader or a saved file, or
 * asynchronously through a Callback typed the same way. The configuration methods return
 * RequestBuilder rather than this type, so a chain that passes through them loses the
 * download-specific calls.
 */
package request;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

/**
 * A GET request whose reply can be saved to a file.
 */
public abstract class DownloadRequest extends RequestBuilder {
    public abstract RequestBuilder url(String url);

    public abstract ApiResult<JSONArray, DownloadRequest> jsonArray();

    public abstract ApiResult<String, DownloadRequest> string();

    public abstract RequestBuilder writeTimeout(int timeout);

    public abstract boolean isEnableCommonParam();

    public abstract RequestBuilder enableCommonParam(boolean enableCommonParam);

    public abstract void stringCallback(Callback<String, DownloadRequest> callback);

    public abstract ApiResult<ResponseReader, DownloadRequest> response();

    public abstract void jsonArrayCallback(Callback<JSONArray, DownloadRequest> callback);

    public abstract ApiResult<JSONObject, DownloadRequest> json();

    /**
     * Both forms take the target file: this one returns an ApiResult typed with File, and the next
     * reports through a Callback typed the same way.
     */
    public abstract ApiResult<File, DownloadRequest> download(File saveFile);

    public abstract void download(File saveFile, Callback<File, DownloadRequest> callback);

    public abstract RequestBuilder header(String key, String value);

    public abstract boolean isEnableCommonHeader();

    public abstract RequestBuilder urlParam(String key, String value);

    public abstract RequestBuilder enableCommonHeader(boolean enableCommonHeader);

    public abstract void jsonObjectCallback(Callback<JSONObject, DownloadRequest> callback);

    public abstract void jsonCallback(Callback<JSONObject, DownloadRequest> callback);

    public abstract RequestBuilder allowResponseNull(boolean allowResponseNull);

    public abstract RequestBuilder tag(Object tag);

    public abstract void responseCallback(Callback<ResponseReader, DownloadRequest> callback);

    public abstract RequestBuilder connectTimeout(int connectTimeout);

    public abstract RequestBuilder readTimeout(int timeout);
}
