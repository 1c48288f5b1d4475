// Stand-in for the maker's network wrapper (not served): one okhttp3 client for the process, set
// up by init(...).build() with cookies, DNS, an interceptor, logging and the providers of the
// common headers and params; before that a plain client without them is used.
package com.bytedance.sdk.adnet.game.http;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.adnet.game.http.cb.ICommonParam;
import com.bytedance.sdk.adnet.game.http.cb.LogCallback;
import com.bytedance.sdk.adnet.game.http.req.OkDownloadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkGetBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkHeadBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkPostBuilder;
import com.bytedance.sdk.adnet.game.http.req.OkTraceBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetClient {
    private static volatile NetClient instance;

    private final OkHttpClient okHttp;
    private final LogCallback log;
    private final ICommonParam headers, params;

    private NetClient(OkHttpClient okHttp, LogCallback log, ICommonParam headers, ICommonParam params) {
        this.okHttp = okHttp;
        this.log = log;
        this.headers = headers;
        this.params = params;
    }

    public static NetClient getInstance() {
        if (instance == null) {
            synchronized (NetClient.class) {
                if (instance == null) instance = new NetClient(new OkHttpClient(), null, null, null);
            }
        }
        return instance;
    }

    public static Builder init(Context context) {
        return new Builder();
    }

    public Map<String, String> commonHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers.commonParam();
    }

    public Map<String, String> commonParams() {
        return params == null ? Collections.<String, String>emptyMap() : params.commonParam();
    }

    public OkHttpClient okHttp() {
        return okHttp;
    }

    /** Adds the log interceptor to one call's client when logging is open or the call asks for it. */
    public void addLog(OkHttpClient.Builder builder, boolean force) {
        final LogCallback cb = log;
        if (cb == null || !(force || cb.isOpen())) return;
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            print(cb, "--> " + request.method() + " " + request.url());
            if (cb.isPrintHeader()) print(cb, request.headers().toString());
            Response response = chain.proceed(request);
            print(cb, "<-- " + response.code() + " " + response.message() + " " + request.url());
            if (cb.isPrintHeader()) print(cb, response.headers().toString());
            return response;
        });
    }

    private static void print(LogCallback cb, String line) {
        if (!cb.interceptorLog(line)) Log.d(cb.logTag(), line);
    }

    public static void cancelAll() {
        getInstance().okHttp.dispatcher().cancelAll();
    }

    public static void cancel(String tag) {
        okhttp3.Dispatcher d = getInstance().okHttp.dispatcher();
        for (Call c : d.queuedCalls()) if (tag.equals(c.request().tag())) c.cancel();
        for (Call c : d.runningCalls()) if (tag.equals(c.request().tag())) c.cancel();
    }

    public static OkDownloadBuilder download() { return new OkDownloadBuilder(); }
    public static OkGetBuilder get() { return new OkGetBuilder(); }
    public static OkHeadBuilder head() { return new OkHeadBuilder(); }
    public static OkPostBuilder post() { return new OkPostBuilder(); }
    public static OkTraceBuilder trace() { return new OkTraceBuilder(); }

    public static class Builder {
        private final OkHttpClient.Builder ok = new OkHttpClient.Builder();
        private LogCallback log;
        private ICommonParam headers, params;

        /** Keeps the cookies servers set, in memory, and sends them back where they match. */
        public Builder cookieOpen() {
            ok.cookieJar(new CookieJar() {
                private final List<Cookie> cookies = new ArrayList<>();

                @Override
                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                    for (Cookie c : list) {
                        for (int i = cookies.size() - 1; i >= 0; i--)
                            if (cookies.get(i).name().equals(c.name()) && cookies.get(i).domain().equals(c.domain())) cookies.remove(i);
                        cookies.add(c);
                    }
                }

                @Override
                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> out = new ArrayList<>();
                    for (Cookie c : cookies) if (c.matches(url) && c.expiresAt() > System.currentTimeMillis()) out.add(c);
                    return out;
                }
            });
            return this;
        }
        public Builder dns(Dns dns) { ok.dns(dns); return this; }
        public Builder tnc(Interceptor interceptor) { ok.addInterceptor(interceptor); return this; }
        public Builder log(LogCallback log) { this.log = log; return this; }
        public Builder commonHeader(ICommonParam headers) { this.headers = headers; return this; }
        public Builder commonParam(ICommonParam params) { this.params = params; return this; }

        public NetClient build() {
            instance = new NetClient(ok.build(), log, headers, params);
            return instance;
        }
    }
}
