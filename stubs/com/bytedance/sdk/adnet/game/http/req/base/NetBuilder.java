// Stand-in for the maker's network wrapper (not served): the common part of every request
// builder, run on okhttp3. Blocking calls return the outcome; asynchronous ones report it to a
// NetCallback on the main thread (start, progress, success or error, end).
package com.bytedance.sdk.adnet.game.http.req.base;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.adnet.game.http.NetClient;
import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private Object tag;
    private boolean commonHeader = true, commonParam = true, allowResponseNull, retry = true, log, cacheable = true;
    private int readSecond, writeSecond, connSecond;

    /** Turns a successful response into the result's data. */
    protected interface Converter<T> {
        T convert(Response response, NetResponse<T, NetBuilder> result, NetCallback callback) throws Exception;
    }

    private static final Converter<Response> RAW = (resp, r, cb) -> resp;
    private static final Converter<String> STRING = (resp, r, cb) -> r.httpBody;
    private static final Converter<JSONObject> JSON = (resp, r, cb) -> new JSONObject(r.httpBody);
    private static final Converter<JSONArray> JSON_ARRAY = (resp, r, cb) -> new JSONArray(r.httpBody);

    public String url() { return url; }
    public NetBuilder url(String url) { this.url = url; return this; }
    public Map<String, String> headers() { return headers; }
    public NetBuilder header(String key, String value) { headers.put(key, value); return this; }
    public Map<String, String> urlParam() { return urlParams; }
    public NetBuilder urlParam(String key, String value) { urlParams.put(key, value); return this; }
    public Object tag() { return tag; }
    public NetBuilder tag(Object tag) { this.tag = tag; return this; }
    public boolean enableCommonHeader() { return commonHeader; }
    public NetBuilder enableCommonHeader(boolean enable) { commonHeader = enable; return this; }
    public boolean enableCommonParam() { return commonParam; }
    public NetBuilder enableCommonParam(boolean enable) { commonParam = enable; return this; }
    public NetBuilder timeoutReadSecond(int s) { readSecond = s; return this; }
    public NetBuilder timeoutWriteSecond(int s) { writeSecond = s; return this; }
    public NetBuilder timeoutConnSecond(int s) { connSecond = s; return this; }
    public NetBuilder allowResponseNull(boolean allow) { allowResponseNull = allow; return this; }
    /** Retry on connection failure (okhttp's own retry); on by default. */
    public NetBuilder retry(boolean retry) { this.retry = retry; return this; }
    /** Log this request even when the client's log switch is off. */
    public NetBuilder log(boolean log) { this.log = log; return this; }
    /** When false, the request always goes to the network. */
    public NetBuilder cacheable(boolean cacheable) { this.cacheable = cacheable; return this; }

    /** Sets the method and body of this kind of request. */
    protected abstract void method(Request.Builder rb) throws IOException;

    public NetResponse<Response, NetBuilder> response() { return execute(RAW); }
    public NetResponse<String, NetBuilder> string() { return execute(STRING); }
    public NetResponse<JSONObject, NetBuilder> json() { return execute(JSON); }
    public NetResponse<JSONArray, NetBuilder> jsonArray() { return execute(JSON_ARRAY); }
    public void response(NetCallback callback) { enqueue(RAW, callback); }
    public void string(NetCallback callback) { enqueue(STRING, callback); }
    public void json(NetCallback callback) { enqueue(JSON, callback); }
    public void jsonArray(NetCallback callback) { enqueue(JSON_ARRAY, callback); }

    private Call newCall() throws IOException {
        NetClient client = NetClient.getInstance();
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        if (commonParam) putAll(client.commonParams(), u);
        putAll(urlParams, u);
        Request.Builder rb = new Request.Builder().url(u.build()).tag(tag);
        if (commonHeader) {
            for (Map.Entry<String, String> e : new HashMap<>(client.commonHeaders()).entrySet())
                if (e.getValue() != null) rb.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.entrySet()) rb.header(e.getKey(), e.getValue());
        if (!cacheable) rb.cacheControl(CacheControl.FORCE_NETWORK);
        method(rb);
        OkHttpClient.Builder ok = client.okHttp().newBuilder().retryOnConnectionFailure(retry);
        if (readSecond > 0) ok.readTimeout(readSecond, TimeUnit.SECONDS);
        if (writeSecond > 0) ok.writeTimeout(writeSecond, TimeUnit.SECONDS);
        if (connSecond > 0) ok.connectTimeout(connSecond, TimeUnit.SECONDS);
        client.addLog(ok, log);
        return ok.build().newCall(rb.build());
    }

    private static void putAll(Map<String, String> params, HttpUrl.Builder u) {
        for (Map.Entry<String, String> e : new HashMap<>(params).entrySet())
            if (e.getValue() != null) u.setQueryParameter(e.getKey(), e.getValue());
    }

    protected <T> NetResponse<T, NetBuilder> execute(Converter<T> converter) {
        try {
            return fill(newCall().execute(), converter, null);
        } catch (Throwable t) {
            return fail(t);
        }
    }

    protected <T> void enqueue(final Converter<T> converter, final NetCallback callback) {
        MAIN.post(() -> {
            if (callback != null) callback.onNetStart(this);
        });
        try {
            newCall().enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(fail(e), callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    deliver(fill(response, converter, callback), callback);
                }
            });
        } catch (Throwable t) {
            deliver(fail(t), callback);
        }
    }

    protected void progress(final NetCallback callback, final long current, final long total) {
        if (callback != null) MAIN.post(() -> callback.onNetProgress(this,
                total > 0 ? (float) current / total : 0f, current, total));
    }

    private void deliver(final NetResponse response, final NetCallback callback) {
        if (callback == null) return;
        MAIN.post(() -> {
            if (response.code == 10000) callback.onNetSuccess(this, response);
            else callback.onNetError(this, response);
            callback.onNetEnd(this);
        });
    }

    private <T> NetResponse<T, NetBuilder> fill(Response resp, Converter<T> converter, NetCallback callback) {
        NetResponse<T, NetBuilder> r = new NetResponse<>();
        r.httpCode = resp.code();
        r.httpMessage = resp.message();
        r.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : resp.headers().names()) r.headers.put(name, resp.header(name));
        try {
            if (!resp.isSuccessful()) {
                r.httpBody = resp.body().string();
                r.code = 10006;
                r.message = resp.message();
                return r;
            }
            if (converter == STRING || converter == JSON || converter == JSON_ARRAY) {
                r.httpBody = resp.body().string();
                if (r.httpBody.isEmpty()) {
                    r.code = allowResponseNull ? 10000 : 10004;
                    r.message = "empty body";
                    return r;
                }
            }
            try {
                r.data = converter.convert(resp, r, callback);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                r.code = 10003;
                r.message = String.valueOf(e.getMessage());
                r.error = e;
                return r;
            }
            r.code = 10000;
            r.message = "success";
        } catch (IOException e) {
            r.code = 10002;
            r.message = String.valueOf(e.getMessage());
            r.error = e;
        }
        return r;
    }

    private <T> NetResponse<T, NetBuilder> fail(Throwable t) {
        NetResponse<T, NetBuilder> r = new NetResponse<>();
        r.error = t;
        r.message = String.valueOf(t.getMessage());
        r.code = "Canceled".equals(t.getMessage()) ? 10005 : t instanceof IOException ? 10002 : 10001;
        return r;
    }
}
