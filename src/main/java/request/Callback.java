package request;

import response.ApiResult;

/**
 * Events of one request: a success reaches onSuccess, a failure onFailure.
 */
public class Callback<T, R extends RequestBuilder> {
    /**
     * Every hook is empty, so a subclass overrides only the events it cares about.
     */
    public void onStart(R request) {
    }

    public void onProgress(R request, float progress, float current, float total) {
    }

    public void onSuccess(R request, ApiResult<T, R> result) {
    }

    public void onFailure(R request, ApiResult<T, R> result) {
    }

    public void onEnd(R request) {
    }
}
