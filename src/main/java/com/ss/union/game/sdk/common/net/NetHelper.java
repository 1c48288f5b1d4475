package com.ss.union.game.sdk.common.net;

import android.content.Context;

import java.util.Map;

import request.HttpClient;
import request.Downloader;
import request.GetBuilder;

/**
 * Static facade over one process-wide client, so every caller shares the same base URL, headers
 * and params; a change made through any method here is seen by all later requests.
 */
public class NetHelper {

    /**
     * Created when the class loads, before init runs; the field is public and final, so callers
     * may use it directly but never swap the implementation.
     */
    public static final HttpClient service = new HttpClientImpl();

    /**
     * The SDK server's address; the URL constants of core.base.constant are built on it when they
     * are first read.
     */
    private static volatile String baseUrl = "https://api.game-sdk.example";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void putHeader(String key, String value) {
        service.addCommonHeader(key, value);
    }

    public static Map<String, String> getHeaders() {
        return service.getCommonHeaders();
    }

    /**
     * Stored on the shared service, so a param added here applies to requests created afterwards
     * by any caller.
     */
    public static void putParam(String key, String value) {
        service.addCommonParam(key, value);
    }

    public static Map<String, String> getParams() {
        return service.getCommonParams();
    }

    /** A GET request. */
    public static GetBuilder getPostRequest(String url) {
        return service.getRequest(url);
    }

    /** Sets the network stack up (cookies, DNS, TNC, logging, common headers and params). */
    public static void init(Context context, String aid) {
        service.initNetwork(context, aid);
    }

    /** A POST request. */
    public static Downloader getDownloader(String fileUrl) {
        return service.postRequest(fileUrl);
    }
}
