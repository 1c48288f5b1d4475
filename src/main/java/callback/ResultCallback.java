package callback;

/**
 * Receives one outcome: onSuccess with data, or onError with a code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int code, String error);
}
