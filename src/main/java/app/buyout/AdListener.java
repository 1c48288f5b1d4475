package app.buyout;

/**
 * Receives each result the host app sends for an ad request: a code and its message.
 */
public interface AdListener {
    /**
     * Called once for each result the host sends, so one request may see several calls.
     */
    void onResult(int code, String msg);
}
