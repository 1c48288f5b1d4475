package callback;

/**
 * Receives one outcome: onResult with data, or onError with a code and message.
 */
public interface ResultCallback<T> {
    void onResult(T data);

    void onError(int code, String error);
}
