/*
 * Reports a request's result object, its failure messages or a connection error.
 */
package com.kr.parkinsounds.controller.listener;

public interface OnRequestListener {
    void onSuccess(Object object);
    void onFailure(String... messages);
    void onErrorConnection();
}
