package request;

import response.ApiResult;

/**
 * Events of one request. A failure reaches onError, then onFailure, then onFail, and a success
 * reaches onSuccess, then onResponse, so a caller may override any of these names.
 */
public class Callback<T, R extends RequestBuilder> {
    public void onStart(R request) {
    }

    public void onProgress(R request, float progress, float current, float total) {
    }

    public void onSuccess(R request, ApiResult<T, R> result) {
        onResponse(request, result);
    }

    public void onResponse(R request, ApiResult<T, R> result) {
    }

    public void onError(R request, ApiResult<T, R> result) {
        onFailure(request, result);
    }

    public void onFailure(R request, ApiResult<T, R> result) {
        onFail(request, result);
    }

    public void onFail(R request, ApiResult<T, R> result) {
    }

    public void onEnd(R request) {
    }
}
