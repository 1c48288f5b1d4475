package com.ss.union.game.sdk.common.net;

import android.content.Context;

import java.util.Map;

import network.Downloader;
import network.GetRequest;
import network.NetService;
import network.PostRequest;
import network.ResponseParser;
import network.UploadRequest;

/**
 * Static facade over one process-wide NetService, so every caller shares the same base URL,
 * headers, params and cache; a change made through any method here is seen by all later requests.
 */
public class NetHelper {

    /**
     * Created when the class loads, before init runs; the field is public and final, so callers
     * may use it directly but never swap the implementation.
     */
    public static final NetService service = new HttpClientImpl();

    public static void setBaseUrl(String url) {
        service.setBaseUrl(url);
    }

    public static void clearCache() {
        service.clearCache();
    }

    public static void putHeader(String key, String value) {
        service.putHeader(key, value);
    }

    public static Map<String, String> getHeaders() {
        return service.getHeaders();
    }

    /**
     * Stored on the shared service, so a param added here applies to requests created afterwards
     * by any caller.
     */
    public static void putParam(String key, String value) {
        service.putParam(key, value);
    }

    public static Map<String, String> getParams() {
        return service.getParams();
    }

    public static GetRequest getGetRequest(String url) {
        return service.getGetRequest(url);
    }

    public static PostRequest getPostRequest(String url) {
        return service.getPostRequest(url);
    }

    public static UploadRequest getUploadRequest(String url) {
        return service.getUploadRequest(url);
    }

    public static void init(Context context, String userAgentInfo) {
        service.init(context, userAgentInfo);
    }

    public static Downloader getDownloader(String fileUrl) {
        return service.getDownloader(fileUrl);
    }

    public static ResponseParser getResponseParser(String path) {
        return service.getResponseParser(path);
    }
}
