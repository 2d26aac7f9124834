/*
 * Generic callback that reports either a typed result or an error message.
 */
package com.bq4.sdk2.listener;

public interface RequestListener<T> {
    void onSuccess(T result);

    void error(String msg);
}
