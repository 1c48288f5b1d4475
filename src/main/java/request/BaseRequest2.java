package request;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

/**
 * A HEAD request.
 */
public abstract class BaseRequest2 extends RequestBuilder {
    public abstract boolean isCommonParamEnabled();

    public abstract boolean isCommonHeaderEnabled();

    public abstract RequestBuilder setUrl(String url);

    public abstract RequestBuilder setHeader(String key, String value);

    public abstract void listenString(Callback<String, BaseRequest2> callback);

    public abstract RequestBuilder setTag(Object tag);

    public abstract ApiResult<String, BaseRequest2> getString();

    public abstract ApiResult<ResponseReader, BaseRequest2> getResponse();

    public abstract void listenRaw(Callback<ResponseReader, BaseRequest2> callback);

    public abstract RequestBuilder setUrlParam(String key, String value);

    public abstract ApiResult<JSONArray, BaseRequest2> getJsonArray();

    public abstract void listenJsonArray(Callback<JSONArray, BaseRequest2> callback);

    public abstract void listenJsonObject(Callback<JSONObject, BaseRequest2> callback);

    public abstract void listenJsonObjectDefault(Callback<JSONObject, BaseRequest2> callback);

    public abstract ApiResult<JSONObject, BaseRequest2> getJson();

    public abstract RequestBuilder setCommonParamEnabled(boolean enabled);

    public abstract RequestBuilder setCommonHeaderEnabled(boolean enabled);

    public abstract RequestBuilder setAllowResponseNull(boolean allow);

    public abstract RequestBuilder setConnTimeout(int second);

    public abstract RequestBuilder setReadTimeout(int second);

    public abstract RequestBuilder setWriteTimeout(int second);
}
