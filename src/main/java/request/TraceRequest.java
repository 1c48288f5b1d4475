/*
 * Declares a TRACE request that is first configured and then run. The setters return
 * RequestBuilder, not TraceRequest, so a chain loses the TRACE-only methods after its first call
 * unless the result is cast back. The get* methods return an ApiResult that pairs the body with
 * this request. The body comes as a reader, a string, a JSON object or a JSON array. The request*
 * methods hand the same kinds to a Callback instead of returning them.
 */
package request;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

/**
 * A TRACE request.
 */
public abstract class TraceRequest extends RequestBuilder {
    public abstract RequestBuilder setTag(Object tag);

    public abstract RequestBuilder setHeader(String key, String value);

    public abstract RequestBuilder setCommonHeaderEnabled(boolean enabled);

    public abstract RequestBuilder setCommonParamEnabled(boolean enabled);

    public abstract RequestBuilder setReadTimeout(int readTimeout);

    public abstract RequestBuilder setUrl(String url);

    public abstract RequestBuilder setWriteTimeout(int writeTimeout);

    public abstract RequestBuilder setConnTimeout(int connTimeout);

    public abstract RequestBuilder setUrlParam(String key, String value);

    public abstract RequestBuilder setAllowResponseNull(boolean allowResponseNull);

    public abstract boolean isCommonHeaderEnabled();

    public abstract boolean isCommonParamEnabled();

    public abstract ApiResult<ResponseReader, TraceRequest> getResponse();

    public abstract ApiResult<String, TraceRequest> getString();

    public abstract ApiResult<JSONObject, TraceRequest> getJson();

    public abstract ApiResult<JSONArray, TraceRequest> getJsonArray();

    public abstract void requestString(Callback<String, TraceRequest> callback);

    public abstract void requestResponse(Callback<ResponseReader, TraceRequest> callback);

    public abstract void requestJson(Callback<JSONObject, TraceRequest> callback);

    public abstract void requestRawJson(Callback<JSONObject, TraceRequest> callback);

    public abstract void requestJsonArray(Callback<JSONArray, TraceRequest> callback);
}
