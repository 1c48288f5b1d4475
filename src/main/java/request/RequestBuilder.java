package request;

import java.util.Map;

/**
 * A request being built: what every request kind reports about itself.
 */
public abstract class RequestBuilder {
    public abstract String getUrl();

    public abstract Map<String, String> getHeaders();

    public abstract Map<String, String> getUrlParams();

    /**
     * Any object may be the tag, but HttpClient.cancelRequest takes it as a String.
     */
    public abstract Object getTag();
}
