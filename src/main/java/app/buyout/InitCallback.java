package app.buyout;

/**
 * Receives the result of the ad init handshake with the host app: 0 on success, else the error
 * code and its message.
 */
public interface InitCallback {
    /**
     * Called with 0 on success; msg carries the reason only when code is non-zero.
     */
    void onResult(int code, String msg);
}
