/*
 * Base observer that logs each result and failure; subclasses add screen behaviour after calling
 * super. Completion disposes the observer, which releases its upstream subscription.
 */
package com.teltaria.framework.net;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one API call. Screens override onNext and onError and call super first.
 */
public class ApiSubscriber<T> extends DisposableObserver<T> {
    private static final String TAG = "ApiSubscriber";

    @Override
    public void onNext(T result) {
        Log.d(TAG, "result " + result);
    }

    @Override
    public void onError(Throwable throwable) {
        Log.w(TAG, "call failed", throwable);
    }

    @Override
    public void onComplete() {
        dispose();
    }
}
