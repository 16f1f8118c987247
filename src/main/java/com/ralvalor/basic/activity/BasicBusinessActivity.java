/*
 * Base for the account screens. It gives them a title setter, a short toast, and request, the one
 * path by which screens run server calls and get the results back on the main thread.
 */
package com.ralvalor.basic.activity;

import android.widget.Toast;

import com.teltaria.framework.activity.BaseRalvalorActivity;
import com.teltaria.framework.net.ApiSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.function.Consumer;

/**
 * Base of the account screens: action bar title, toasts and server calls.
 */
public class BasicBusinessActivity extends BaseRalvalorActivity {

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Runs a server call off the main thread; its result goes to onResult, a failure to a toast. */
    protected <T> void request(Observable<T> call, Consumer<T> onResult) {
        // The call runs on the IO scheduler and its result is handed to the main thread, so
        // onResult may touch views. bindToLifecycle disposes the subscription at the lifecycle
        // event opposite the one current when it started, so a screen left before the reply gets
        // no callback.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ApiSubscriber<T>() {
                    @Override
                    public void onNext(T result) {
                        super.onNext(result);
                        onResult.accept(result);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // For ApiClient failures, this is the server's own message text.
                        showToast(ex.getMessage());
                    }
                });
    }
}
