package request;

import org.json.JSONArray;
import org.json.JSONObject;

import response.ApiResult;
import response.ResponseReader;

/**
 * A GET request (NetHelper.getPostRequest). enqueue sends it and reports the JSON reply: success
 * only when its "message" is "success".
 */
public abstract class PostRequest extends RequestBuilder {
    public abstract PostRequest addField(String key, String value);

    public abstract void enqueue(Callback<JSONObject, PostRequest> callback);

    public abstract RequestBuilder url(String s);

    public abstract ApiResult<JSONArray, PostRequest> getJsonArrayResult();

    public abstract ApiResult<String, PostRequest> getStringResult();

    public abstract RequestBuilder timeoutWrite(int i);

    public abstract boolean isEnableCommonParam();

    public abstract RequestBuilder enableCommonParam(boolean b);

    public abstract void string(Callback<String, PostRequest> c);

    public abstract ApiResult<ResponseReader, PostRequest> getRawResult();

    public abstract void jsonArray(Callback<JSONArray, PostRequest> c);

    public abstract ApiResult<JSONObject, PostRequest> json();

    public abstract RequestBuilder header(String key, String value);

    public abstract boolean isEnableCommonHeader();

    public abstract RequestBuilder urlParam(String s, String s1);

    public abstract RequestBuilder enableCommonHeader(boolean b);

    public abstract void jsonCallback(Callback<JSONObject, PostRequest> callback);

    public abstract RequestBuilder allowResponseNull(boolean b);

    public abstract RequestBuilder tag(Object o);

    public abstract void responseCallback(Callback<ResponseReader, PostRequest> c);

    public abstract RequestBuilder timeoutConn(int i);

    public abstract RequestBuilder timeoutRead2(int i);
}
