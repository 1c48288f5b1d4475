// Stand-in for the maker's TNC SDK (not served): no remote config is fetched, so URLs pass through
// unchanged; the response and error reports of each aid are kept.
package com.bytedance.sdk.adtnc;

import com.bytedance.sdk.adtnc.sdk.bean.TNCRequest;
import com.bytedance.sdk.adtnc.sdk.bean.TNCResponse;
import com.bytedance.sdk.adtnc.sdk.inter.ITNCDepend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdTNCSdk {
    private static final AdTNCSdk INSTANCE = new AdTNCSdk();
    private final Map<String, ITNCDepend> depends = new ConcurrentHashMap<>();
    /** Kept reports: the URL, then the HTTP code or the error. */
    public final List<String> reports = new ArrayList<>();

    public static AdTNCSdk getInstance() {
        return INSTANCE;
    }

    public void init(ITNCDepend depend) {
        depends.put(depend.aid(), depend);
    }

    public String filterUrl(String aid, String url) {
        return url;
    }

    public synchronized void onResponse(String aid, TNCRequest request, TNCResponse response) {
        reports.add(request.url + " " + response.code);
    }

    public synchronized void onError(String aid, TNCRequest request, Throwable error) {
        reports.add(request.url + " " + error);
    }
}
