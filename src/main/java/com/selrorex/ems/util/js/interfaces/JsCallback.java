package com.selrorex.ems.util.js.interfaces;

/** Result of an asynchronous helper, delivered on the main thread. */
public interface JsCallback {
    void onResult(String result);

    void onError(String errorMessage);
}
