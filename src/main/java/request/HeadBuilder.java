/*
 * A builder for HEAD requests whose methods go by set, get and listen prefixes. The set methods
 * configure and return RequestBuilder, the get methods return an ApiResult synchronously, and the
 * listen methods report through a Callback. Replies can be read as a string, a raw reader, a JSON
 * array or a JSON object.
 */
package request;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

/**
 * A HEAD request.
 */
public abstract class HeadBuilder extends RequestBuilder {
    /**
     * Flags for the common params and common headers, switched by the matching setters further
     * down.
     */
    public abstract boolean isCommonParamEnabled();

    public abstract boolean isCommonHeaderEnabled();

    public abstract RequestBuilder setUrl(String url);

    public abstract RequestBuilder setHeader(String key, String value);

    public abstract void listenString(Callback<String, HeadBuilder> callback);

    public abstract RequestBuilder setTag(Object tag);

    public abstract ApiResult<String, HeadBuilder> getString();

    public abstract ApiResult<ResponseReader, HeadBuilder> getResponse();

    public abstract void listenRaw(Callback<ResponseReader, HeadBuilder> callback);

    public abstract RequestBuilder setUrlParam(String key, String value);

    public abstract ApiResult<JSONArray, HeadBuilder> getJsonArray();

    public abstract void listenJsonArray(Callback<JSONArray, HeadBuilder> callback);

    public abstract void listenJsonObject(Callback<JSONObject, HeadBuilder> callback);

    public abstract void listenJsonObjectDefault(Callback<JSONObject, HeadBuilder> callback);

    public abstract ApiResult<JSONObject, HeadBuilder> getJson();

    public abstract RequestBuilder setCommonParamEnabled(boolean enabled);

    public abstract RequestBuilder setCommonHeaderEnabled(boolean enabled);

    public abstract RequestBuilder setAllowResponseNull(boolean allow);

    public abstract RequestBuilder setConnTimeout(int second);

    public abstract RequestBuilder setReadTimeout(int second);

    public abstract RequestBuilder setWriteTimeout(int second);
}
