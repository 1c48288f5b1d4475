/*
 * A builder for GET requests with one chaining field setter, addField, which returns GetBuilder;
 * the other configuration methods return RequestBuilder. Replies arrive through callbacks
 * (enqueue, jsonCallback, jsonArray, string, responseCallback) or synchronously through the get
 * Result methods and json, each typed by the reply's shape.
 */
package request;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

/**
 * A GET request (NetHelper.getPostRequest). enqueue sends it and reports the JSON reply: success
 * only when its "message" is "success".
 */
public abstract class GetBuilder extends RequestBuilder {
    /**
     * Returns GetBuilder itself, so several fields can be added in a chain before enqueue.
     */
    public abstract GetBuilder addField(String key, String value);

    public abstract void enqueue(Callback<JSONObject, GetBuilder> callback);

    public abstract RequestBuilder url(String url);

    public abstract ApiResult<JSONArray, GetBuilder> getJsonArrayResult();

    public abstract ApiResult<String, GetBuilder> getStringResult();

    public abstract RequestBuilder timeoutWrite(int timeout);

    public abstract boolean isEnableCommonParam();

    public abstract RequestBuilder enableCommonParam(boolean enable);

    public abstract void string(Callback<String, GetBuilder> callback);

    public abstract ApiResult<ResponseReader, GetBuilder> getRawResult();

    public abstract void jsonArray(Callback<JSONArray, GetBuilder> callback);

    public abstract ApiResult<JSONObject, GetBuilder> json();

    public abstract RequestBuilder header(String key, String value);

    public abstract boolean isEnableCommonHeader();

    public abstract RequestBuilder urlParam(String key, String value);

    public abstract RequestBuilder enableCommonHeader(boolean enable);

    public abstract void jsonCallback(Callback<JSONObject, GetBuilder> callback);

    public abstract RequestBuilder allowResponseNull(boolean allow);

    public abstract RequestBuilder tag(Object tag);

    public abstract void responseCallback(Callback<ResponseReader, GetBuilder> callback);

    public abstract RequestBuilder timeoutConn(int timeout);

    /**
     * The read timeout setter is named timeoutRead2, and it returns RequestBuilder like the other
     * timeout setters.
     */
    public abstract RequestBuilder timeoutRead2(int timeout);
}
