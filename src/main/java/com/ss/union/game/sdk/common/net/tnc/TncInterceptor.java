/*
 * An OkHttp interceptor that lets the TNC SDK rewrite each request URL and then reports the
 * outcome back to it. intercept asks TncUtils to filter the URL, rebuilding the request only if
 * the string changed, and then proceeds down the chain. It reports a successful response with its
 * code and headers, or an error otherwise, and passes the response or exception through unchanged.
 */
package com.ss.union.game.sdk.common.net.tnc;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.ss.union.game.sdk.common.util.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TncInterceptor implements Interceptor {
    private String aid;

    public TncInterceptor(String aid) {
        this.aid = aid;
    }

    // 将下发了tnc 的域名 的可以code 替换掉
    private Request rewriteUrl(Interceptor.Chain chain) {
        Request originalRequest = chain.request();
        HttpUrl httpUrl = originalRequest.url();
        String originalUrl = httpUrl.url().toString();

        String filteredUrl = TncUtils.filterUrl(aid, originalUrl);

        if (!originalUrl.equals(filteredUrl)) {
            Logger.i(" oldUrl = %s \n Replace \n new Url = %s", originalUrl, filteredUrl);
            // Only a changed URL leads to a new Request; Request.newBuilder copies the other
            // fields, such as headers and body, from the original.
            HttpUrl newHttpUrl = httpUrl.newBuilder(filteredUrl).build();
            originalRequest = originalRequest.newBuilder().url(newHttpUrl).build();
        }

        return originalRequest;
    }

    private Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> headerMap = new HashMap<>();
        if (headers == null || headers.size() <= 0) {
            return headerMap;
        }
        for (int i = 0, size = headers.size(); i < size; i++) {
            // Repeated header names overwrite each other, so only the last value of a multi-valued
            // header is reported.
            headerMap.put(headers.name(i), headers.value(i));
        }
        return headerMap;
    }

    private void reportResponse(Request request, Response response) {
        TNCRequest tncRequest = new TNCRequest(request.url().toString());
        TNCResponse tncResponse = new TNCResponse(response.code(), toHeaderMap(response.headers()));

        TncUtils.reportResponse(aid, tncRequest, tncResponse);
    }

    private void reportError(Request request, Throwable err) {
        TNCRequest tncRequest = new TNCRequest(request.url().toString());

        TncUtils.reportError(aid, tncRequest, err);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest = rewriteUrl(chain);

        try {
            Response response = chain.proceed(newRequest);
            if (response.isSuccessful()) {
                reportResponse(newRequest, response);
            } else {
                // TNC counts non-2xx responses as errors and they are reported with a bare
                // IOException, yet the response itself is still returned to the caller.
                reportError(newRequest, new IOException());
            }
            return response;
        } catch (Throwable e) {
            reportError(newRequest, e);
            // Rethrowing after reporting leaves the exception seen by the caller unchanged.
            throw e;
        }
    }
}
