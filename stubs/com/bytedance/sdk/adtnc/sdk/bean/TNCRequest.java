// Stand-in for the maker's TNC SDK (not served): the request a report is about.
package com.bytedance.sdk.adtnc.sdk.bean;

public class TNCRequest {
    public final String url;

    public TNCRequest(String url) {
        this.url = url;
    }
}
