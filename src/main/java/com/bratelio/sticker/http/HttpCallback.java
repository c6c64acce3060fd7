package com.bratelio.sticker.http;

/**
 * Receives the outcome of a request that HttpApiHelper runs on its executor: onSuccess for a
 * successful result, onFailure otherwise. Both run on the executor thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);
}
