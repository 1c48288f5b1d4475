package request;

import android.content.Context;

import java.util.Map;

/**
 * The network client: sets the stack up, holds the common headers and params sent with every
 * request, and makes the requests of each kind.
 */
public abstract class HttpClient {
    public abstract void initNetwork(Context context, String aid);

    public abstract void cancelAll();

    public abstract void cancelRequest(String tag);

    /**
     * Common headers and params go with every request; each request has a switch to leave them
     * out.
     */
    public abstract void addCommonHeader(String key, String value);

    public abstract void addCommonParam(String key, String value);

    public abstract Map<String, String> getCommonHeaders();

    public abstract Map<String, String> getCommonParams();

    /**
     * postRequest gives the POST builder, Downloader; downloadRequest gives DownloadRequest, which
     * is a GET.
     */
    public abstract Downloader postRequest(String url);

    public abstract GetBuilder getRequest(String url);

    public abstract HeadBuilder headRequest(String url);

    public abstract TraceRequest traceRequest(String url);

    public abstract DownloadRequest downloadRequest(String url);
}
